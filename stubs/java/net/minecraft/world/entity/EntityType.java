// Stand-in for Minecraft EntityType: a registered kind of entity, how to make one and its base stats.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private static final MobCategory M = MobCategory.MONSTER;
    private static final MobCategory C = MobCategory.CREATURE;

    // Vanilla base max health and attack damage; 0 attack means the type has no attack attribute.
    public static final EntityType<Mob> ZOMBIE = mob("zombie", M, 20, 3);
    public static final EntityType<Mob> HUSK = mob("husk", M, 20, 3);
    public static final EntityType<Mob> SKELETON = mob("skeleton", M, 20, 2);
    public static final EntityType<Mob> STRAY = mob("stray", M, 20, 2);
    public static final EntityType<Mob> WITHER_SKELETON = mob("wither_skeleton", M, 20, 4);
    public static final EntityType<Mob> SPIDER = mob("spider", M, 16, 2);
    public static final EntityType<Mob> CAVE_SPIDER = mob("cave_spider", M, 12, 2);
    public static final EntityType<Mob> CREEPER = mob("creeper", M, 20, 0);
    public static final EntityType<Mob> ENDERMAN = mob("enderman", M, 40, 7);
    public static final EntityType<Mob> BLAZE = mob("blaze", M, 20, 6);
    public static final EntityType<Mob> WITCH = mob("witch", M, 26, 0);
    public static final EntityType<Mob> PILLAGER = mob("pillager", M, 24, 5);
    public static final EntityType<Mob> VINDICATOR = mob("vindicator", M, 24, 5);
    public static final EntityType<Mob> EVOKER = mob("evoker", M, 24, 0);
    public static final EntityType<Mob> RAVAGER = mob("ravager", M, 100, 12);
    public static final EntityType<Mob> PIGLIN_BRUTE = mob("piglin_brute", M, 50, 7);
    public static final EntityType<Mob> WARDEN = mob("warden", M, 500, 30);
    public static final EntityType<Mob> WITHER = mob("wither", M, 300, 0);
    public static final EntityType<Mob> ENDER_DRAGON = mob("ender_dragon", M, 200, 0);
    public static final EntityType<Mob> IRON_GOLEM = mob("iron_golem", MobCategory.MISC, 100, 15);
    public static final EntityType<Mob> PIG = mob("pig", C, 10, 0);
    public static final EntityType<Mob> COW = mob("cow", C, 10, 0);
    public static final EntityType<Mob> SHEEP = mob("sheep", C, 8, 0);
    public static final EntityType<Mob> CHICKEN = mob("chicken", C, 4, 0);
    public static final EntityType<Player> PLAYER = register("player", null, MobCategory.MISC, true, 20, 1);
    public static final EntityType<ItemEntity> ITEM = register("item", null, MobCategory.MISC, false, 0, 0);

    @Nullable private final EntityFactory<T> factory;
    private final MobCategory category;
    private final boolean living;
    private final double baseHealth;
    private final double baseAttack;

    private EntityType(@Nullable EntityFactory<T> factory, MobCategory category, boolean living, double baseHealth, double baseAttack) {
        this.factory = factory;
        this.category = category;
        this.living = living;
        this.baseHealth = baseHealth;
        this.baseAttack = baseAttack;
    }

    private static EntityType<Mob> mob(String id, MobCategory category, double health, double attack) {
        // Every mob type here makes a plain Mob; in Minecraft each type has its own class, such as
        // Zombie, with its own behaviour.
        return register(id, Mob::new, category, true, health, attack);
    }

    private static <T extends Entity> EntityType<T> register(String id, @Nullable EntityFactory<T> factory, MobCategory category,
                                                            boolean living, double health, double attack) {
        return BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(id),
                new EntityType<>(factory, category, living, health, attack));
    }

    /** Loads the class, which registers every type. */
    public static void bootstrap() {}

    public MobCategory getCategory() {
        return category;
    }

    /** Players and items are not summoned. */
    public boolean canSummon() {
        // Items count as not summonable here because they have no factory; in Minecraft the item
        // type can be summoned, and only types built with noSummon, such as the player, refuse.
        return factory != null;
    }

    public boolean isLiving() {
        return living;
    }

    public double baseHealth() {
        return baseHealth;
    }

    public double baseAttack() {
        return baseAttack;
    }

    public Component getDescription() {
        // Minecraft returns a translatable component keyed by the entity id; this stub gives a
        // literal built from the id's path.
        return Component.literal(Language.nameFromId(BuiltInRegistries.ENTITY_TYPE.getKey(this).getPath()));
    }

    @Nullable
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    /** Makes one standing on the block (centred), adds it to the level and returns it. */
    @Nullable
    public T spawn(ServerLevel level, BlockPos pos, MobSpawnType reason) {
        T entity = create(level);
        if (entity == null) return null;
        // Only the position is set here; Minecraft's spawn also gives a random yaw and runs a
        // mob's finalizeSpawn before adding it.
        entity.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.addFreshEntity(entity);
        return entity;
    }

    @Override
    public String toString() {
        return BuiltInRegistries.ENTITY_TYPE.getKey(this).toString();
    }
}
