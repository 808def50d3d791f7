// Stand-in for Minecraft RegistryAccess: the built-in registries, found by their keys.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess BUILT_IN = new RegistryAccess() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
            // Only the item and entity type keys resolve here, and any other key, dimension
            // included, throws; vanilla serves every built-in registry.
            Registry<?> r = BuiltInRegistries.byKey(key.location());
            if (r == null) throw new IllegalStateException("Missing registry: " + key.location());
            return (Registry<T>) r;
        }
    };
}
