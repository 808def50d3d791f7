// Stand-in for Minecraft SoundManager: the client's sound player (plays nothing here).
package net.minecraft.client.sounds;

import net.minecraft.sounds.SoundEvent;

public class SoundManager {
    public void play(SoundEvent sound) {}
}
