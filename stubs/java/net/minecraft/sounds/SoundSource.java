// Stand-in for Minecraft SoundSource: the volume channel of a sound.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, HOSTILE, PLAYERS
}
