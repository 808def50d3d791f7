// Stand-in for Minecraft MobCategory: the spawning group of an entity type.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, AMBIENT, MISC
}
