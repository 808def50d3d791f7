// Stand-in for Minecraft SpawnEggItem: the egg of one entity type.
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public class SpawnEggItem extends Item {
    private final ResourceLocation entityId;

    public SpawnEggItem(ResourceLocation entityId) {
        this.entityId = entityId;
    }

    @Nullable
    public static SpawnEggItem byId(@Nullable EntityType<?> type) {
        if (type == null) return null;
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        for (Item item : BuiltInRegistries.ITEM) {
            if (item instanceof SpawnEggItem egg && egg.entityId.equals(id)) return egg;
        }
        return null;
    }
}
