// Stand-in for NeoForge's PlayerInteractEvent: a player acting on a block (position and face).
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;
import org.jspecify.annotations.Nullable;

public abstract class PlayerInteractEvent extends PlayerEvent {
    private final BlockPos pos;
    private final @Nullable Direction face;

    protected PlayerInteractEvent(Player player, BlockPos pos, @Nullable Direction face) {
        super(player);
        this.pos = pos;
        this.face = face;
    }

    public BlockPos getPos() {
        return pos;
    }

    public @Nullable Direction getFace() {
        return face;
    }

    /** A left click on a block: START when the swing begins, STOP when the click is released. */
    public static class LeftClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        /**
         * NeoForge has more actions than START and STOP, such as ABORT.
         */
        public enum Action { START, STOP }

        private final Action action;

        public LeftClickBlock(Player player, BlockPos pos, @Nullable Direction face, Action action) {
            super(player, pos, face);
            this.action = action;
        }

        public Action getAction() {
            return action;
        }
    }
}
