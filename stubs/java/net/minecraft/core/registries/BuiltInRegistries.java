// Stand-in for Minecraft BuiltInRegistries: the item and entity type registries with a small vanilla set.
package net.minecraft.core.registries;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Holds only the item and entity type registries, each with vanilla's default id, air or pig.
 */
public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM, ResourceLocation.withDefaultNamespace("air"));
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace("pig"));

    static {
        Items.bootstrap();
        EntityType.bootstrap();
    }

    private BuiltInRegistries() {}

    @Nullable
    public static Registry<?> byKey(ResourceLocation registry) {
        if (registry.equals(Registries.ITEM.location())) return ITEM;
        if (registry.equals(Registries.ENTITY_TYPE.location())) return ENTITY_TYPE;
        return null;
    }
}
