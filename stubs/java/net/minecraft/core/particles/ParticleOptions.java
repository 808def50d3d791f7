// Stand-in for Minecraft ParticleOptions: what a particle effect is made of.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
