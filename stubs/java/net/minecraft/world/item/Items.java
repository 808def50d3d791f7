// Stand-in for Minecraft Items: a small vanilla set of items (no eggs for the ender dragon and the wither).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Each entry here is a plain Item apart from the spawn eggs; Minecraft builds many of these items
 * as their own subclasses, and gives some of them properties such as food values.
 */
public final class Items {
    public static final Item AIR = register("air", new Item());
    public static final Item NETHER_STAR = register("nether_star", new Item());
    public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item());
    public static final Item DIAMOND = register("diamond", new Item());
    public static final Item DIAMOND_BLOCK = register("diamond_block", new Item());
    public static final Item EMERALD = register("emerald", new Item());
    public static final Item EMERALD_BLOCK = register("emerald_block", new Item());
    public static final Item IRON_INGOT = register("iron_ingot", new Item());
    public static final Item GOLD_INGOT = register("gold_ingot", new Item());
    public static final Item GOLD_BLOCK = register("gold_block", new Item());
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item());
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", new Item());
    public static final Item STONE = register("stone", new Item());
    public static final Item COBBLESTONE = register("cobblestone", new Item());
    public static final Item DIRT = register("dirt", new Item());
    public static final Item OAK_LOG = register("oak_log", new Item());
    public static final Item BREAD = register("bread", new Item());
    public static final Item COOKED_BEEF = register("cooked_beef", new Item());
    public static final Item ARROW = register("arrow", new Item());
    public static final Item BONE = register("bone", new Item());
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item());
    public static final Item ENDER_PEARL = register("ender_pearl", new Item());
    public static final Item BLAZE_ROD = register("blaze_rod", new Item());
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", new Item());
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Item(1));
    public static final Item SKELETON_SKULL = register("skeleton_skull", new Item());
    public static final Item WITHER_SKELETON_SKULL = register("wither_skeleton_skull", new Item());
    public static final Item ZOMBIE_HEAD = register("zombie_head", new Item());
    public static final Item CREEPER_HEAD = register("creeper_head", new Item());
    public static final Item DRAGON_HEAD = register("dragon_head", new Item());
    public static final Item PLAYER_HEAD = register("player_head", new Item());
    public static final Item PIGLIN_HEAD = register("piglin_head", new Item());
    public static final Item ZOMBIE_SPAWN_EGG = register("zombie_spawn_egg", new SpawnEggItem(ResourceLocation.withDefaultNamespace("zombie")));
    public static final Item HUSK_SPAWN_EGG = register("husk_spawn_egg", new SpawnEggItem(ResourceLocation.withDefaultNamespace("husk")));
    public static final Item SKELETON_SPAWN_EGG = register("skeleton_spawn_egg", new SpawnEggItem(ResourceLocation.withDefaultNamespace("skeleton")));
    public static final Item STRAY_SPAWN_EGG = register("stray_spawn_egg", new SpawnEggItem(ResourceLocation.withDefaultNamespace("stray")));
    public static final Item WITHER_SKELETON_SPAWN_EGG = register("wither_skeleton_spawn_egg", new SpawnEggItem(ResourceLocation.withDefaultNamespace("wither_skeleton")));
    public static final Item SPIDER_SPAWN_EGG = register("spider_spawn_egg", new SpawnEggItem(ResourceLocation.withDefaultNamespace("spider")));
    public static final Item CAVE_SPIDER_SPAWN_EGG = register("cave_spider_spawn_egg", new SpawnEggItem(ResourceLocation.withDefaultNamespace("cave_spider")));
    public static final Item CREEPER_SPAWN_EGG = register("creeper_spawn_egg", new SpawnEggItem(ResourceLocation.withDefaultNamespace("creeper")));
    public static final Item ENDERMAN_SPAWN_EGG = register("enderman_spawn_egg", new SpawnEggItem(ResourceLocation.withDefaultNamespace("enderman")));
    public static final Item BLAZE_SPAWN_EGG = register("blaze_spawn_egg", new SpawnEggItem(ResourceLocation.withDefaultNamespace("blaze")));
    public static final Item WITCH_SPAWN_EGG = register("witch_spawn_egg", new SpawnEggItem(ResourceLocation.withDefaultNamespace("witch")));
    public static final Item PILLAGER_SPAWN_EGG = register("pillager_spawn_egg", new SpawnEggItem(ResourceLocation.withDefaultNamespace("pillager")));
    public static final Item VINDICATOR_SPAWN_EGG = register("vindicator_spawn_egg", new SpawnEggItem(ResourceLocation.withDefaultNamespace("vindicator")));
    public static final Item EVOKER_SPAWN_EGG = register("evoker_spawn_egg", new SpawnEggItem(ResourceLocation.withDefaultNamespace("evoker")));
    public static final Item RAVAGER_SPAWN_EGG = register("ravager_spawn_egg", new SpawnEggItem(ResourceLocation.withDefaultNamespace("ravager")));
    public static final Item PIGLIN_BRUTE_SPAWN_EGG = register("piglin_brute_spawn_egg", new SpawnEggItem(ResourceLocation.withDefaultNamespace("piglin_brute")));
    public static final Item WARDEN_SPAWN_EGG = register("warden_spawn_egg", new SpawnEggItem(ResourceLocation.withDefaultNamespace("warden")));
    public static final Item IRON_GOLEM_SPAWN_EGG = register("iron_golem_spawn_egg", new SpawnEggItem(ResourceLocation.withDefaultNamespace("iron_golem")));
    public static final Item PIG_SPAWN_EGG = register("pig_spawn_egg", new SpawnEggItem(ResourceLocation.withDefaultNamespace("pig")));
    public static final Item COW_SPAWN_EGG = register("cow_spawn_egg", new SpawnEggItem(ResourceLocation.withDefaultNamespace("cow")));
    public static final Item SHEEP_SPAWN_EGG = register("sheep_spawn_egg", new SpawnEggItem(ResourceLocation.withDefaultNamespace("sheep")));
    public static final Item CHICKEN_SPAWN_EGG = register("chicken_spawn_egg", new SpawnEggItem(ResourceLocation.withDefaultNamespace("chicken")));

    private Items() {}

    private static Item register(String id, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(id), item);
    }

    /** Loads the class, which registers every item. */
    public static void bootstrap() {}
}
