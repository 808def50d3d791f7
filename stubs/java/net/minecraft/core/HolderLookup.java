// Stand-in for Minecraft HolderLookup: what save and load code gets to look registry entries up.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup {
    interface Provider {
        <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key);
    }
}
