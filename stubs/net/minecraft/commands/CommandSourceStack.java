// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player or none) at which permission level; replies are recorded.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;
    /** Success replies, in order. */
    public final List<Component> replies = new ArrayList<>();
    /** Failure replies, in order. */
    public final List<Component> failures = new ArrayList<>();

    /** player may be null for a source that is not a player (the console). */
    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        // broadcastToAdmins is ignored; Minecraft also tells other operators when it is true.
        replies.add(message.get());
    }

    public void sendFailure(Component message) {
        failures.add(message);
    }
}
