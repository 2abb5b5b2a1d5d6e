/*
 * Handles string fired as ammunition when it hits something on the server. Tangible string tries
 * to place a tripwire, through BlockItem placement when a player owns the projectile and otherwise
 * straight into a replaceable block. If that fails, or the hit was on an entity, one string item
 * is dropped and bounces off the surface. Intangible string does neither, and any non-miss server
 * hit by string ends the projectile.
 */
package com.valvavio.qianhongintuitive.ammo.special;

import com.valvavio.qianhongintuitive.ammo.AmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.AmmoTrail;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public final class StringAmmoBehaviors {
    private StringAmmoBehaviors() {
    }

    public static boolean isSupported(ItemStack stack) {
        return stack.is(Items.STRING);
    }

    public static AmmoTrail trailProfile(ItemStack stack) {
        // Null for anything but string, so callers can tell unsupported stacks apart from string's
        // empty trail.
        return isSupported(stack) ? AmmoTrail.NONE : null;
    }

    public static AmmoBehaviors.ImpactResult handleImpact(Projectile carrier, ItemStack ammunition, HitResult hit) {
        // Client-side hits, misses and non-string ammunition are left to other handlers.
        if (!isSupported(ammunition)
                || !(carrier.level() instanceof ServerLevel level)
                || hit.getType() == HitResult.Type.MISS) {
            return AmmoBehaviors.ImpactResult.NOT_HANDLED;
        }
        if (!ammunition.has(DataComponents.INTANGIBLE_PROJECTILE)) {
            // Tangible string tries to place a tripwire and otherwise drops as an item; intangible string just ends.
            boolean placed = hit instanceof BlockHitResult blockHit && placeTripwire(level, carrier, ammunition, blockHit);
            if (!placed) {
                bounceIntact(level, ammunition, hit, carrier.getDeltaMovement());
            }
        }
        return AmmoBehaviors.ImpactResult.HANDLED_TERMINATE;
    }

    private static boolean placeTripwire(ServerLevel level, Projectile carrier, ItemStack payload, BlockHitResult hit) {
        // Works on a one-item copy without the intangible component, so the carried stack is not
        // changed.
        ItemStack physical = payload.copyWithCount(1);
        physical.remove(DataComponents.INTANGIBLE_PROJECTILE);
        // For a player owner and a block item, the result follows the interaction checks and
        // BlockItem.place, and counts as placed only if the action was consumed.
        if (physical.getItem() instanceof BlockItem blockItem
                && carrier.getOwner() instanceof Player player) {
            BlockPlaceContext context = new BlockPlaceContext(level, player, InteractionHand.MAIN_HAND, physical, hit);
            BlockPos target = context.getClickedPos();
            if (!level.mayInteract(player, target) || !player.mayUseItemAt(target, hit.getDirection(), physical)) {
                return false;
            }
            InteractionResult placeResult = blockItem.place(context);
            return placeResult.consumesAction();
        }

        // Without a player owner, the hit block is used if it is replaceable, otherwise the block
        // in front of the hit face, and placement gives up if neither is.
        BlockPos target = hit.getBlockPos();
        if (!level.getBlockState(target).canBeReplaced()) {
            target = target.relative(hit.getDirection());
        }
        if (!level.getBlockState(target).canBeReplaced()) {
            return false;
        }

        BlockState tripwire = Blocks.TRIPWIRE.defaultBlockState();
        if (tripwire.hasProperty(BlockStateProperties.WATERLOGGED)) {
            // The property is checked first because the tripwire state may not have it; it is set
            // only when the target holds water.
            tripwire = tripwire.setValue(BlockStateProperties.WATERLOGGED, level.getFluidState(target).getType() == Fluids.WATER);
        }
        // The tripwire must be able to survive at the target and must not overlap any entity.
        if (!tripwire.canSurvive(level, target) || !level.isUnobstructed(tripwire, target, CollisionContext.empty())) {
            return false;
        }
        if (!level.setBlock(target, tripwire, Block.UPDATE_ALL)) {
            return false;
        }
        level.gameEvent(carrier.getOwner(), GameEvent.BLOCK_PLACE, target);
        return true;
    }

    private static void bounceIntact(ServerLevel level, ItemStack payload, HitResult hit, Vec3 incoming) {
        Vec3 normal = impactNormal(hit, incoming);
        // Mirror reflection r = v - 2(v·n)n. Example: falling (0,-1,0) onto a top face n=(0,1,0)
        // gives (0,1,0), then motion (0,0.22+0.05+0.08,0) = (0,0.35,0).
        Vec3 reflected = incoming.subtract(normal.scale(2.0 * incoming.dot(normal)));
        // Damp the reflection, push slightly off the surface and add a small upward pop, capped in speed.
        Vec3 motion = reflected.scale(0.22).add(normal.scale(0.05)).add(0.0, 0.08, 0.0);
        // 0.36 is 0.6 squared, so speed is capped at 0.6; the example's 0.1225 stays as it is.
        if (motion.lengthSqr() > 0.36) {
            motion = motion.normalize().scale(0.6);
        }

        // Spawns 0.12 along the normal so the item starts outside the surface it hit.
        Vec3 location = hit.getLocation().add(normal.scale(0.12));
        ItemEntity item = new ItemEntity(level, location.x, location.y, location.z, payload.copyWithCount(1));
        item.getItem().remove(DataComponents.INTANGIBLE_PROJECTILE); // Never carry intangible component.
        item.setDeltaMovement(motion);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
    }

    /**
     * Block hits use the face direction. Entity hits point from the target's mid-height to the hit
     * point. Otherwise, or when that vector is near zero, it uses the reverse of the incoming
     * motion, or straight up when there is no motion.
     */
    private static Vec3 impactNormal(HitResult hit, Vec3 incoming) {
        if (hit instanceof BlockHitResult blockHit) {
            Direction direction = blockHit.getDirection();
            return new Vec3(direction.getStepX(), direction.getStepY(), direction.getStepZ());
        }
        if (hit instanceof EntityHitResult entityHit) {
            Entity target = entityHit.getEntity();
            Vec3 away = hit.getLocation().subtract(target.position().add(0.0, target.getBbHeight() * 0.5, 0.0));
            if (away.lengthSqr() > 1.0e-6) {
                return away.normalize();
            }
        }
        return incoming.lengthSqr() > 1.0e-6 ? incoming.normalize().scale(-1.0) : new Vec3(0.0, 1.0, 0.0);
    }
}
