// Stand-in for Minecraft CommandSourceStack: who runs a command, with what permission, and where feedback goes.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    @Nullable private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, @Nullable ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Nullable
    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    private String name() {
        return player != null ? player.getScoreboardName() : "Server";
    }

    /** Feedback to the source; with broadcast, also "[Name: text]" to the other operators and the log. */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        Component text = message.get();
        if (player != null) player.sendSystemMessage(text);
        else server.print(text.getString());
        // Minecraft also greys and italicises the echo and sends it only while the
        // sendCommandFeedback game rule is on; here it always goes out plain.
        if (broadcast) {
            Component echo = Component.literal("[" + name() + ": ").append(text).append("]");
            for (ServerPlayer op : server.getPlayerList().getPlayers()) {
                if (op != player && op.hasPermissions(2)) op.sendSystemMessage(echo);
            }
        }
    }

    public void sendFailure(Component message) {
        if (player != null) player.tell("error", message);
        else server.print("error: " + message.getString());
    }
}
