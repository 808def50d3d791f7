// Stand-in for Minecraft Mob: a living creature that can be kept from despawning and frozen.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private boolean persistenceRequired;
    private boolean noAi;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public void setPersistenceRequired() {
        this.persistenceRequired = true;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }
}
