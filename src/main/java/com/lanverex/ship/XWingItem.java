/*
 * Spawns an XWing at the clicked point facing the player, or fails if the hull would overlap
 * blocks or entities.
 */
package com.lanverex.ship;

import com.lanverex.Lightsaber;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;

/** Places an X-wing where the player clicks, facing the player's direction. */
public class XWingItem extends Item {
    public XWingItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Vec3 hit = context.getClickLocation();
        XWing ship = new XWing(Lightsaber.XWING.get(), level);
        // The 0.05 lift keeps the box from starting inside the clicked surface.
        ship.setPos(hit.x, hit.y + 0.05, hit.z);
        ship.setYRot(context.getPlayer() != null ? context.getPlayer().getYRot() : 0f);
        // Setting the previous yaw too stops the first frame from lerping from zero.
        ship.yRotO = ship.getYRot();
        if (!level.noCollision(ship, ship.getBoundingBox())) return InteractionResult.FAIL;
        // Only the server adds the entity and consumes one item; the client returns SUCCESS
        // without spawning.
        if (!level.isClientSide()) {
            level.addFreshEntity(ship);
            level.gameEvent(context.getPlayer(), GameEvent.ENTITY_PLACE, hit);
            context.getItemInHand().consume(1, context.getPlayer());
        }
        return InteractionResult.SUCCESS;
    }
}
