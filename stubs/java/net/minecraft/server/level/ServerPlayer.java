// Stand-in for Minecraft ServerPlayer: a player on the server, with its connection, its look and its client.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection;
    private final MinecraftServer server;
    private final Minecraft client;
    private final List<ServerBossEvent> bossBars = new ArrayList<>();
    private int permissionLevel;
    private float yRot;
    private float xRot;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, int permissionLevel) {
        super(level, name);
        this.server = server;
        this.permissionLevel = permissionLevel;
        this.connection = new ServerGamePacketListenerImpl(this);
        this.client = new Minecraft(this);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level;
    }

    @Nullable
    public MinecraftServer getServer() {
        return server;
    }

    /** The stand-in client that belongs to this player (its screens). */
    public Minecraft client() {
        return client;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(int level) {
        this.permissionLevel = level;
    }

    @Override
    public boolean hasPermissions(int level) {
        // Compares against the stored level; Minecraft asks the server for the player's profile
        // permission level.
        return permissionLevel >= level;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, permissionLevel);
    }

    /** Prints what the player is sent: "[Name] (kind) text", or "[Name] text" for chat. */
    public void tell(@Nullable String kind, Component text) {
        server.print("[" + getScoreboardName() + "] " + (kind == null ? "" : "(" + kind + ") ") + text.getString());
    }

    @Override
    public void sendSystemMessage(Component message) {
        tell(null, message);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        tell(actionBar ? "action bar" : null, message);
    }

    public List<ServerBossEvent> getBossBars() {
        return bossBars;
    }

    void showBossBar(ServerBossEvent bar) {
        bossBars.add(bar);
        tell("boss bar", bar.getName());
    }

    void hideBossBar(ServerBossEvent bar) {
        bossBars.remove(bar);
        tell("boss bar gone", bar.getName());
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public double getEyeY() {
        // Always standing eye height; Minecraft's eye height follows the pose and is lower when
        // crouching.
        return getY() + 1.62;
    }

    /** Turns to face the point. Yaw 0 looks towards +z, 90 towards -x; pitch 90 looks straight down. */
    public void lookAt(double x, double y, double z) {
        double dx = x - getX(), dy = y - getEyeY(), dz = z - getZ();
        yRot = (float) Math.toDegrees(Math.atan2(-dx, dz));
        xRot = (float) Math.toDegrees(-Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
    }

    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** A ray from the eyes along the look, to the first non-air block within the distance. */
    public HitResult pick(double distance, float partialTick, boolean fluids) {
        Vec3 dir = getLookAngle();
        Vec3 eye = new Vec3(getX(), getEyeY(), getZ());
        // Steps 0.01 blocks along the ray and treats every non-air block as a full cube, ignoring
        // partialTick and fluids.
        for (double t = 0; t <= distance; t += 0.01) {
            Vec3 at = eye.add(dir.x * t, dir.y * t, dir.z * t);
            BlockPos pos = BlockPos.containing(at.x, at.y, at.z);
            if (!level.getBlockState(pos).isAir()) return new BlockHitResult(at, pos);
        }
        // A miss is a plain HitResult here; Minecraft's pick returns a BlockHitResult of type
        // MISS.
        return new HitResult(HitResult.Type.MISS, eye.add(dir.x * distance, dir.y * distance, dir.z * distance));
    }
}
