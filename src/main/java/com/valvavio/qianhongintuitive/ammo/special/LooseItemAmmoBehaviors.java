package com.valvavio.qianhongintuitive.ammo.special;

import com.valvavio.qianhongintuitive.ammo.AmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.AmmoTrail;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Item-specific behavior for loose material ammunition.
 *
 * <p>These items have no trail. Sugar cane additionally tries to place itself
 * on the hit block face like a player using the item, and otherwise drops as
 * an item.</p>
 */
public final class LooseItemAmmoBehaviors {
    private LooseItemAmmoBehaviors() {
    }

    public static boolean isSupported(ItemStack stack) {
        return stack.is(Items.FEATHER)
            || stack.is(Items.SUGAR_CANE)
            || stack.is(Items.RESIN_BRICK)
            || stack.is(Items.NAUTILUS_SHELL)
            || stack.is(Items.HONEYCOMB);
    }

    public static AmmoTrail trailProfile(ItemStack stack) {
        // Returns null rather than NONE for unsupported stacks. NONE means the stack is supported
        // and has no trail.
        return isSupported(stack) ? AmmoTrail.NONE : null;
    }

    /**
     * Handle a sugar cane block hit on the server. The projectile terminates
     * either way; intangible ammunition is discarded, a successful placement
     * on behalf of the owning player consumes the item, and otherwise the item
     * is dropped at the hit location.
     */
    public static AmmoBehaviors.ImpactResult handleImpact(
        Projectile carrier, ItemStack ammunition, HitResult hit) {

        // Only a sugar cane block hit on the server is handled. Everything else reports
        // NOT_HANDLED.
        if (!ammunition.is(Items.SUGAR_CANE)
            || !(carrier.level() instanceof ServerLevel level)
            || !(hit instanceof BlockHitResult blockHit)) {

            return AmmoBehaviors.ImpactResult.NOT_HANDLED;
        }

        // Intangible ammunition ends without placing or dropping anything, so it never yields a
        // physical item.
        if (ammunition.has(DataComponents.INTANGIBLE_PROJECTILE)) {
            return AmmoBehaviors.ImpactResult.HANDLED_TERMINATE;
        }

        // A single-item copy is used so placement or dropping never touches the ammunition stack
        // itself.
        ItemStack physical = ammunition.copyWithCount(1);
        physical.remove(DataComponents.INTANGIBLE_PROJECTILE);
        boolean placed = false;

        if (physical.getItem() instanceof BlockItem blockItem
            && carrier.getOwner() instanceof Player player) {

            // Acts like the owner clicking the hit face with the main hand. The context picks the
            // actual target position.
            BlockPlaceContext context = new BlockPlaceContext(
                level, player, InteractionHand.MAIN_HAND, physical,
                blockHit);
            BlockPos target = context.getClickedPos();
            // Short-circuit order keeps both permission checks ahead of place, so a denied
            // position never attempts placement.
            placed = level.mayInteract(player, target)
                && player.mayUseItemAt(target, blockHit.getDirection(), physical)
                && blockItem.place(context).consumesAction();
        }

        // Runs when the owner is not a player or placement did not succeed. The item spawns 0.12
        // above the hit and keeps 18% of the incoming velocity. Its upward speed is at least 0.12:
        // incoming y of -1 gives -0.06, which becomes 0.12.
        if (!placed) {
            Vec3 location = hit.getLocation();
            Vec3 incoming = carrier.getDeltaMovement();
            ItemEntity dropped = new ItemEntity(
                level, location.x, location.y + 0.12D, location.z,
                physical, incoming.x * 0.18D,
                Math.max(0.12D, incoming.y * 0.18D + 0.12D),
                incoming.z * 0.18D);
            dropped.setDefaultPickUpDelay();
            level.addFreshEntity(dropped);
        }

        return AmmoBehaviors.ImpactResult.HANDLED_TERMINATE;
    }
}
