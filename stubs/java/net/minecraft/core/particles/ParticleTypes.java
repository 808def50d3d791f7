// Stand-in for Minecraft ParticleTypes: the particle kinds the mod sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>("minecraft:block");

    private ParticleTypes() {}
}
