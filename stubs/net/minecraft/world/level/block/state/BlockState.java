// Stand-in for Minecraft's BlockState: a block with its property values; states are interned, so equal states are one object.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Wraps a block and its property values, forwards behaviour calls to the block, and derives shapes
 * from the block's properties.
 */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return tag.contains(block);
    }

    public boolean isAir() {
        return block.properties.isAir;
    }

    public boolean canBeReplaced() {
        return block.properties.replaceable;
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) value;
    }

    /** The state of the same block with one value changed; the block must declare the property. */
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!hasProperty(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
        changed.put(property, value);
        return block.getStateDefinition().state(changed);
    }

    public BlockState rotate(Rotation rotation) {
        return block.rotate(this, rotation);
    }

    public FluidState getFluidState() {
        return block.getFluidState(this);
    }

    public boolean isRandomlyTicking() {
        return block.isRandomlyTicking(this);
    }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        block.randomTick(this, level, pos, random);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return block.canSurvive(this, level, pos);
    }

    /** The outline: plants without collision still have one; air, fluids and the invisible light block have none. */
    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        // Minecraft asks the block for its shape; this stub picks EMPTY, BLOCK or PARTIAL from the
        // properties alone.
        return isAir() || block.properties.liquid || block instanceof LightBlock ? VoxelShape.EMPTY : block.properties.canOcclude ? VoxelShape.BLOCK : VoxelShape.PARTIAL;
    }

    /** Full cube: collides and occludes (noOcclusion marks the blocks that are not whole cubes). */
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return !block.properties.hasCollision ? VoxelShape.EMPTY : block.properties.canOcclude ? VoxelShape.BLOCK : VoxelShape.PARTIAL;
    }

    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        // Minecraft checks the shape of the given face; here every face is sturdy exactly when the
        // collision shape is a full block.
        return getCollisionShape(level, pos).isFullBlock();
    }

    @Override
    public String toString() {
        Map<String, Comparable<?>> named = new TreeMap<>();
        values.forEach((property, value) -> named.put(property.getName(), value));
        // Properties print in braces, sorted by name, where Minecraft uses square brackets.
        return block + (named.isEmpty() ? "" : named.toString());
    }
}
