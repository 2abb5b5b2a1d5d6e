/*
 * Turns vanilla utility items fired as ammo into impact effects on the server. handleImpact is the
 * entry point: classify picks a Kind, a one-count copy of the ammo goes to the matching private
 * helper, and when the bone meal or button/lever helper reports failure, dropIntact spawns the
 * copy as an item bouncing off the hit surface. isSupported and trailProfile both go through
 * classify, so a new Kind must be recognised there for all three entry points to agree. No mutable
 * state is shared; only two constants.
 */
package com.valvavio.qianhongintuitive.ammo.special;

import com.valvavio.qianhongintuitive.ammo.AmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.AmmoTrail;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Server-side impact behaviour for vanilla utility items fired as ammo. */
public final class VanillaUtilityAmmoBehaviors {
    /**
     * Radius passed to the darkness helper, measured around the impact point.
     */
    private static final int SHRIEKER_DARKNESS_RADIUS = 40;
    private static final int SHRIEKER_LEVEL_EVENT = 3007;

    private VanillaUtilityAmmoBehaviors() {
    }

    /**
     * UNSUPPORTED covers empty stacks and any item classify does not match; handleImpact answers
     * NOT_HANDLED for it.
     */
    public enum Kind {
        FLINT_AND_STEEL,
        SCULK_SHRIEKER,
        BONE_MEAL,
        BUTTON,
        LEVER,
        UNSUPPORTED
    }

    /** Maps an ammo stack to the utility behaviour it triggers on impact. */
    public static Kind classify(ItemStack stack) {
        // An empty stack is rejected before any item test.
        if (stack.isEmpty()) {
            return Kind.UNSUPPORTED;
        }
        if (stack.is(Items.FLINT_AND_STEEL)) {
            return Kind.FLINT_AND_STEEL;
        }
        if (stack.is(Items.SCULK_SHRIEKER)) {
            return Kind.SCULK_SHRIEKER;
        }
        if (stack.is(Items.BONE_MEAL)) {
            return Kind.BONE_MEAL;
        }
        if (stack.is(Items.LEVER)) {
            return Kind.LEVER;
        }
        // Any BlockItem whose block is a ButtonBlock counts as a button.
        if (stack.getItem() instanceof BlockItem blockItem
                && blockItem.getBlock() instanceof ButtonBlock) {
            return Kind.BUTTON;
        }
        return Kind.UNSUPPORTED;
    }

    public static boolean isSupported(ItemStack stack) {
        return classify(stack) != Kind.UNSUPPORTED;
    }

    /**
     * Supported utility ammo gets the NONE trail; null marks a stack that is not one of these
     * kinds.
     */
    @Nullable public static AmmoTrail trailProfile(ItemStack stack) {
        return isSupported(stack) ? AmmoTrail.NONE : null;
    }

    public static AmmoBehaviors.ImpactResult handleImpact(Projectile carrier,
                                                          ItemStack ammunition,
                                                          HitResult hit) {
        Kind kind = classify(ammunition);
        // Unsupported ammo or a non-server level returns before any side effect.
        if (kind == Kind.UNSUPPORTED || !(carrier.level() instanceof ServerLevel level)) {
            return AmmoBehaviors.ImpactResult.NOT_HANDLED;
        }
        // Misses are not handled here, so the projectile is not terminated by this method.
        if (hit.getType() == HitResult.Type.MISS) {
            return AmmoBehaviors.ImpactResult.NOT_HANDLED;
        }

        // Helpers use and may consume this one-count copy, leaving the caller's ammunition stack
        // untouched.
        ItemStack payload = ammunition.copyWithCount(1);
        // Intangible payloads still ignite or shriek, but skip bone meal and control placement and
        // are never dropped.
        boolean intangible = payload.has(DataComponents.INTANGIBLE_PROJECTILE);
        // Null when the owner is absent or not a player; every helper accepts a null player.
        Player player = carrier.getOwner() instanceof Player owner ? owner : null;

        switch (kind) {
            case FLINT_AND_STEEL -> igniteWithFlintAndSteel(level, carrier, player, payload, hit);
            case SCULK_SHRIEKER -> applyShriekerDarkness(level, hit.getLocation());
            case BONE_MEAL -> {
                // Short-circuit order: an intangible payload does nothing, otherwise a failed
                // application drops the copy back as an item.
                if (!intangible && !applyBoneMeal(level, player, payload, hit)) {
                    dropIntact(level, payload, hit, carrier.getDeltaMovement());
                }
            }
            case BUTTON, LEVER -> {
                if (!intangible && !placeAndActivateControl(level, carrier, player, payload, hit)) {
                    dropIntact(level, payload, hit, carrier.getDeltaMovement());
                }
            }
            default -> {
            }
        }

        // Every supported impact terminates the projectile; intangible bone meal and controls do nothing.
        return AmmoBehaviors.ImpactResult.HANDLED_TERMINATE;
    }

    /**
     * Entity hits only ever affect creepers and skip the interaction check; block hits are gated
     * by the carrier's mayInteract at the hit position.
     */
    private static void igniteWithFlintAndSteel(ServerLevel level,
                                                Projectile carrier,
                                                @Nullable Player player,
                                                ItemStack payload,
                                                HitResult hit) {
        if (hit instanceof EntityHitResult entityHit) {
            // A directly hit Creeper is ignited; other entities are left alone.
            if (entityHit.getEntity() instanceof Creeper creeper) {
                creeper.ignite();
            }
            return;
        }
        if (hit instanceof BlockHitResult blockHit
                && carrier.mayInteract(level, blockHit.getBlockPos())) {
            // Use the one-count copy on the hit block as if clicked with it.
            UseOnContext context = new UseOnContext(
                    level, player, InteractionHand.MAIN_HAND, payload, blockHit);
            payload.useOn(context);
        }
    }

    private static void applyShriekerDarkness(ServerLevel level, Vec3 location) {
        // Darkness around the impact point with no source entity, plus the shriek event.
        Warden.applyDarknessAround(level, location, null, SHRIEKER_DARKNESS_RADIUS);
        level.levelEvent(SHRIEKER_LEVEL_EVENT, BlockPos.containing(location), 0);
    }

    /**
     * Returns true only if normal bone-mealing of the clicked block or, failing that, water-plant
     * growth next to it succeeded; entity hits always return false, which leads to a drop.
     */
    private static boolean applyBoneMeal(ServerLevel level,
                                         @Nullable Player player,
                                         ItemStack payload,
                                         HitResult hit) {
        if (!(hit instanceof BlockHitResult blockHit)) {
            return false;
        }
        BlockPos clickedPos = blockHit.getBlockPos();
        if (BoneMealItem.applyBonemeal(payload, level, clickedPos, player)) {
            level.levelEvent(1505, clickedPos, 15);
            return true;
        }
        // Fallback: the neighbour on the hit face is tried for water-plant growth, but only when
        // the clicked block's face is sturdy.
        Direction face = blockHit.getDirection();
        BlockState clickedState = level.getBlockState(clickedPos);
        BlockPos adjacent = clickedPos.relative(face);
        if (clickedState.isFaceSturdy(level, clickedPos, face)
                && BoneMealItem.growWaterPlant(payload, level, adjacent, face)) {
            level.levelEvent(1505, adjacent, 15);
            return true;
        }
        return false;
    }

    /**
     * Returns true only when a button or lever ends up at the placement position after a consuming
     * use; every earlier rejection returns false so the caller drops the item.
     */
    private static boolean placeAndActivateControl(ServerLevel level,
                                                   Projectile carrier,
                                                   @Nullable Player player,
                                                   ItemStack payload,
                                                   HitResult hit) {
        if (!(hit instanceof BlockHitResult blockHit) || !(payload.getItem() instanceof BlockItem blockItem)) {
            return false;
        }
        BlockPlaceContext context = new BlockPlaceContext(
                level, player, InteractionHand.MAIN_HAND, payload, blockHit);
        // BlockPlaceContext picks the hit block itself when it can be replaced, otherwise the
        // neighbour on the hit face, so permission checks target where the block will really go.
        BlockPos placedPos = context.getClickedPos();
        // The player-side check runs only for a player owner; ownerless shots rely on the carrier
        // check alone.
        if (!carrier.mayInteract(level, placedPos)
                || (player != null && !player.mayUseItemAt(placedPos, blockHit.getDirection(), payload))) {
            return false;
        }
        // Places the block through the item's normal use-on path.
        InteractionResult result = payload.useOn(context);
        // A non-consuming result means nothing was placed.
        if (!result.consumesAction()) {
            return false;
        }
        // The state is re-read after placement; an already powered button is not pressed again,
        // while a lever is always pulled and so toggles.
        BlockState placedState = level.getBlockState(placedPos);
        if (placedState.getBlock() instanceof ButtonBlock button) {
            if (!placedState.getValue(ButtonBlock.POWERED)) {
                button.press(placedState, level, placedPos, player);
            }
            return true;
        }
        if (placedState.getBlock() instanceof LeverBlock lever) {
            lever.pull(placedState, level, placedPos, player);
            return true;
        }
        return false;
    }

    private static void dropIntact(ServerLevel level,
                                   ItemStack payload,
                                   HitResult hit,
                                   Vec3 incoming) {
        ItemStack dropped = payload.copyWithCount(1);
        dropped.remove(DataComponents.INTANGIBLE_PROJECTILE);
        Vec3 normal = impactNormal(hit, incoming);
        // Offsetting a quarter block along the normal spawns the item outside the surface it hit.
        Vec3 position = hit.getLocation().add(normal.scale(0.25D));
        ItemEntity entity = new ItemEntity(level, position.x, position.y, position.z, dropped);
        // Mirror reflection r = v - 2(v·n)n. Example: falling (0,-1,0) onto a top face n=(0,1,0)
        // gives dot -1 and r=(0,1,0); the final velocity is (0,0.25,0)+(0,0.08,0)=(0,0.33,0).
        Vec3 reflected = incoming.subtract(normal.scale(2.0D * incoming.dot(normal)));
        entity.setDeltaMovement(reflected.scale(0.25D).add(normal.scale(0.08D)));
        level.addFreshEntity(entity);
    }

    /**
     * Block hits use the hit face's unit vector; entity hits use the reversed direction of travel.
     */
    private static Vec3 impactNormal(HitResult hit, Vec3 incoming) {
        if (hit instanceof BlockHitResult blockHit) {
            return blockHit.getDirection().getUnitVec3();
        }
        // A near-zero velocity is not normalised; the normal then falls back to straight up.
        if (incoming.lengthSqr() > 1.0E-10D) {
            return incoming.normalize().scale(-1.0D);
        }
        return new Vec3(0.0D, 1.0D, 0.0D);
    }
}
