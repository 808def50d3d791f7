/*
 * Keeps every POI in a map keyed by name and stores them all as one SavedData entry in the
 * overworld's data storage, whatever dimension each POI is in. get obtains or creates that entry.
 * create, put and remove update the map and flag it dirty so the game writes it out. save and load
 * convert the whole map to and from a list of per-POI tags.
 */
package com.valrivex.poiraids.poi;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persists all POIs into the overworld's data storage so they survive restarts.
 */
public class POIManager extends SavedData {

    private static final String DATA_NAME = "poiraids_pois";

    private final Map<String, POI> pois = new LinkedHashMap<>();

    public static POIManager get(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        // computeIfAbsent loads the entry through load if it exists, else builds an empty manager
        // with the constructor; later calls return the same cached instance.
        return overworld.getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(POIManager::new, POIManager::load, null), DATA_NAME);
    }

    public static POIManager get(ServerLevel level) {
        return get(level.getServer());
    }

    @Nullable
    public POI byName(String name) {
        return pois.get(name);
    }

    public boolean exists(String name) {
        return pois.containsKey(name);
    }

    public Collection<POI> all() {
        // This is the map's live view; changes to a POI reached through it or byName are written
        // only once setDirty is called.
        return pois.values();
    }

    public POI create(String name) {
        // An existing POI with the same name is replaced. The new POI has no dimension or pos yet,
        // and both must be set before save or at runs, since each dereferences them.
        POI poi = new POI(name);
        pois.put(name, poi);
        setDirty();
        return poi;
    }

    /** Replaces or adds a POI object directly. */
    public void put(POI poi) {
        pois.put(poi.name, poi);
        setDirty();
    }

    public boolean remove(String name) {
        boolean removed = pois.remove(name) != null;
        if (removed) setDirty();
        return removed;
    }

    @Nullable
    public POI at(ResourceLocation dimension, BlockPos pos) {
        // Linear scan in insertion order; the first POI at that exact block in that dimension is
        // returned.
        for (POI poi : pois.values()) {
            if (poi.pos.equals(pos) && poi.dimension.equals(dimension)) {
                return poi;
            }
        }
        return null;
    }

    @Nullable
    public POI at(Level level, BlockPos pos) {
        return at(level.dimension().location(), pos);
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        for (POI poi : pois.values()) {
            list.add(poi.save(provider));
        }
        tag.put("pois", list);
        return tag;
    }

    public static POIManager load(CompoundTag tag, HolderLookup.Provider provider) {
        POIManager mgr = new POIManager();
        ListTag list = tag.getList("pois", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            POI poi = POI.load(list.getCompound(i), provider);
            // A later entry with a repeated name overwrites an earlier one.
            mgr.pois.put(poi.name, poi);
        }
        return mgr;
    }
}
