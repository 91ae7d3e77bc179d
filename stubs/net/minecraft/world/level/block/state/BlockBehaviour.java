// Stand-in for Minecraft's BlockBehaviour: a block's Properties (the ones read kept in fields) and the behaviour its states call, overridable per block.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Holds a block's Properties and the default behaviour its BlockState forwards to; Properties
 * keeps only collision, occlusion, ticking, replaceable, air, liquid and destroy time.
 */
public abstract class BlockBehaviour {
    private static final Map<Direction, BooleanProperty> SIDES = Map.of(
            Direction.NORTH, BlockStateProperties.NORTH, Direction.EAST, BlockStateProperties.EAST,
            Direction.SOUTH, BlockStateProperties.SOUTH, Direction.WEST, BlockStateProperties.WEST);

    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /** Destroy time from the properties; below zero means unbreakable. */
    public float defaultDestroyTime() {
        return properties.destroyTime;
    }

    protected boolean isRandomlyTicking(BlockState state) {
        return properties.isRandomlyTicking;
    }

    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    protected FluidState getFluidState(BlockState state) {
        // Unlike Minecraft, whose default is always the empty fluid, a block marked liquid reports
        // water in this stub.
        return properties.liquid ? FluidState.WATER : FluidState.EMPTY;
    }

    /** Turns the facing, the axis and the four side connections the state has. */
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Minecraft's default rotate returns the state unchanged; this stub turns the horizontal
        // facing, swaps the X and Z axes on quarter turns, and moves the side flags, so north=true
        // becomes east=true under CLOCKWISE_90.
        BlockState turned = state;
        if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            turned = turned.setValue(BlockStateProperties.HORIZONTAL_FACING,
                    rotation.rotate(state.getValue(BlockStateProperties.HORIZONTAL_FACING)));
        }
        if (state.hasProperty(BlockStateProperties.AXIS) && state.getValue(BlockStateProperties.AXIS) != Direction.Axis.Y
                && (rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90)) {
            turned = turned.setValue(BlockStateProperties.AXIS,
                    state.getValue(BlockStateProperties.AXIS) == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X);
        }
        for (Map.Entry<Direction, BooleanProperty> side : SIDES.entrySet()) {
            if (state.hasProperty(side.getValue())) {
                turned = turned.setValue(SIDES.get(rotation.rotate(side.getKey())), state.getValue(side.getValue()));
            }
        }
        return turned;
    }

    public static class Properties implements Cloneable {
        float destroyTime;
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean isRandomlyTicking;
        boolean replaceable;
        boolean isAir;
        boolean liquid;

        public static Properties of() {
            return new Properties();
        }

        /** Every property of the given block (id aside, which its register sets). */
        public static Properties ofFullCopy(BlockBehaviour block) {
            try {
                return (Properties) block.properties.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }

        public Properties mapColor(MapColor color) {
            return mapColor(state -> color);
        }

        /**
         * Map colour, instrument, sound and the other setters that only return this keep nothing
         * in this stub, unlike Minecraft, which stores each.
         */
        public Properties mapColor(Function<BlockState, MapColor> color) {
            return this;
        }

        public Properties instrument(NoteBlockInstrument instrument) {
            return this;
        }

        public Properties sound(SoundType soundType) {
            return this;
        }

        public Properties strength(float destroyTime, float explosionResistance) {
            // Explosion resistance is ignored here; Minecraft stores it.
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        public Properties instabreak() {
            return strength(0.0F);
        }

        public Properties noCollision() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        public Properties noOcclusion() {
            this.canOcclude = false;
            return this;
        }

        public Properties randomTicks() {
            this.isRandomlyTicking = true;
            return this;
        }

        public Properties requiresCorrectToolForDrops() {
            return this;
        }

        public Properties ignitedByLava() {
            return this;
        }

        public Properties pushReaction(PushReaction pushReaction) {
            return this;
        }

        public Properties isSuffocating(StatePredicate predicate) {
            return this;
        }

        public Properties isViewBlocking(StatePredicate predicate) {
            return this;
        }

        public Properties isRedstoneConductor(StatePredicate predicate) {
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties air() {
            this.isAir = true;
            return this;
        }

        public Properties liquid() {
            this.liquid = true;
            return this;
        }
    }

    @FunctionalInterface
    public interface StatePredicate {
        boolean test(BlockState state, BlockGetter level, BlockPos pos);
    }
}
