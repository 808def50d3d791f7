// Stand-in for Minecraft LivingEntity: health and attributes; damage that takes health to 0 kills.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private float health;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        DefaultAttributes.getSupplier(type).forEach((attr, base) -> attributes.put(attr, new AttributeInstance(attr, base)));
        this.health = getMaxHealth();
    }

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public float getMaxHealth() {
        AttributeInstance inst = attributes.get(Attributes.MAX_HEALTH);
        return inst == null ? 0F : (float) inst.getValue();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0F, Math.min(getMaxHealth(), health));
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0F;
    }

    public ItemStack getMainHandItem() {
        // Always empty here; Minecraft returns what the entity holds in its main hand.
        return ItemStack.EMPTY;
    }

    /**
     * Takes the damage off the health; at 0 the entity dies: LivingDeathEvent is posted on the game bus
     * and the entity is removed (unless a listener cancelled the death and gave health back).
     */
    public boolean hurt(DamageSource source, float amount) {
        if (!isAlive() || isInvulnerable()) return false;
        // The full amount comes off here; Minecraft first applies armor and other reductions, and
        // ignores repeat hits during the hurt cooldown.
        setHealth(health - amount);
        if (health <= 0F) {
            LivingDeathEvent event = new LivingDeathEvent(this, source);
            if (level instanceof ServerLevel server) server.getServer().getEventBus().post(event);
            if (!event.isCanceled() || health <= 0F) discard();
        }
        return true;
    }
}
