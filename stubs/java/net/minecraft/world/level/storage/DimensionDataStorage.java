// Stand-in for Minecraft DimensionDataStorage: SavedData by name, loaded from and saved to <data>/<name>.dat.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path dataDir;
    private final HolderLookup.Provider registries;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataDir, HolderLookup.Provider registries) {
        this.dataDir = dataDir;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            Path file = dataDir.resolve(name + ".dat");
            try {
                // The factory's data-fix type is ignored, so old files are read as they stand;
                // Minecraft upgrades them first.
                data = Files.exists(file)
                        ? factory.deserializer().apply(NbtIo.read(file).getCompound("data"), registries)
                        : factory.constructor().get();
            } catch (IOException e) {
                // Minecraft logs a read failure and builds new data instead of throwing.
                throw new UncheckedIOException("Could not read " + file, e);
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Writes every dirty entry as {data: ..., DataVersion: ...}. */
    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            CompoundTag root = new CompoundTag();
            root.put("data", data.save(new CompoundTag(), registries));
            root.putInt("DataVersion", 3955);
            try {
                NbtIo.write(root, dataDir.resolve(name + ".dat"));
            } catch (IOException e) {
                throw new UncheckedIOException("Could not save " + name, e);
            }
            data.setDirty(false);
        });
    }
}
