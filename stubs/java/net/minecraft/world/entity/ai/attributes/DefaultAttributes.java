// Stand-in for Minecraft DefaultAttributes: every living entity type's base attributes.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.world.entity.EntityType;

public final class DefaultAttributes {
    private DefaultAttributes() {}

    public static boolean hasSupplier(EntityType<?> type) {
        return type.isLiving();
    }

    public static AttributeSupplier getSupplier(EntityType<?> type) {
        if (!type.isLiving()) throw new IllegalArgumentException("No attributes for " + type);
        // Only health and attack are set here; Minecraft's suppliers also hold speed, armor and
        // more.
        AttributeSupplier s = new AttributeSupplier().add(Attributes.MAX_HEALTH, type.baseHealth());
        if (type.baseAttack() > 0) s.add(Attributes.ATTACK_DAMAGE, type.baseAttack());
        return s;
    }
}
