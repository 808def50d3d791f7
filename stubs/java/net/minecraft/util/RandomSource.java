// Stand-in for Minecraft RandomSource: a seeded random, so a session replays the same way.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    int nextInt(int bound);

    double nextDouble();

    long nextLong();

    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            @Override
            public int nextInt(int bound) {
                return r.nextInt(bound);
            }

            @Override
            public double nextDouble() {
                return r.nextDouble();
            }

            @Override
            public long nextLong() {
                return r.nextLong();
            }
        };
    }
}
