// Stand-in for Minecraft MobSpawnType: why a mob was spawned.
package net.minecraft.world.entity;

public enum MobSpawnType {
    EVENT, COMMAND, NATURAL
}
