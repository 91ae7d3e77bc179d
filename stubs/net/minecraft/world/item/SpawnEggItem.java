// Stand-in for Minecraft's SpawnEggItem: used on a block, spawns its entity type on top of it (the server only) and uses one egg.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.context.UseOnContext;

public class SpawnEggItem extends Item {
    private final EntityType<?> type;

    public SpawnEggItem(Properties properties) {
        super(properties);
        this.type = properties.spawnEggType;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        // Unlike Minecraft, clicking a spawner does not set its spawned entity type.
        BlockPos pos = level.getBlockState(context.getClickedPos()).canBeReplaced()
                ? context.getClickedPos() : context.getClickedPos().relative(context.getClickedFace());
        if (type.spawn(level, pos, EntitySpawnReason.SPAWN_ITEM_USE) == null) return InteractionResult.FAIL;
        context.getItemInHand().consume(1, context.getPlayer());
        return InteractionResult.SUCCESS;
    }
}
