// Stand-in for Minecraft Registry / DefaultedRegistry: ids to values and back, with an optional default.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<Registry<T>> key;
    @Nullable private final ResourceLocation defaultId;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new java.util.IdentityHashMap<>();

    public Registry(ResourceKey<Registry<T>> key, @Nullable ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    public ResourceKey<Registry<T>> key() {
        return key;
    }

    /**
     * Registration is always allowed, and registering an id again replaces its entry; vanilla
     * throws once a registry has been frozen.
     */
    public <V extends T> V register(ResourceLocation id, V value) {
        byId.put(id, new Holder.Reference<>(ResourceKey.create(key, id), value));
        byValue.put(value, id);
        return value;
    }

    /** The value under the id; an unknown id gives the default value (null when there is none). */
    public T get(@Nullable ResourceLocation id) {
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        if (ref == null) ref = defaultId == null ? null : byId.get(defaultId);
        return ref == null ? null : ref.value();
    }

    public Optional<T> getOptional(@Nullable ResourceLocation id) {
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        return ref == null ? Optional.empty() : Optional.of(ref.value());
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    /** The id of a value; an unregistered value gives the default id. */
    public ResourceLocation getKey(T value) {
        ResourceLocation id = byValue.get(value);
        return id != null ? id : defaultId;
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public java.util.Set<ResourceLocation> keySet() {
        return byId.keySet();
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().stream().map(Holder.Reference::value).iterator();
    }
}
