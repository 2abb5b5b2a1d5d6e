/*
 * Turns a fuel item carried by a projectile into furnace fuel when the projectile hits a
 * furnace-like block. handleImpact checks that the code runs on the server, that a block was hit
 * and that the ammunition has a burn time. A vanilla furnace then gets extra burn time by editing
 * its saved data. Any other matching block instead gets one item inserted through its item
 * capability, trying each face and then no face. On success the code may drop the fuel's crafting
 * remainder, sends smoke and plays a sound.
 */
package com.valvavio.qianhongintuitive.ammo.special;

import com.valvavio.qianhongintuitive.ammo.AmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.AmmoBehaviors.ImpactResult;
import com.valvavio.qianhongintuitive.ammo.AmmoKind;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

public final class FuelAmmoBehaviors {
    private FuelAmmoBehaviors() {
    }

    /**
     * Works without a level, so it reads burn times from the lazily built vanilla table. Crossbows
     * and fishing rods count as zero even when the table gives them a burn time, and negative
     * values are clamped to 0.
     */
    public static int burnDuration(ItemStack stack) {
        if (stack.isEmpty() || isExcludedWeapon(stack)) {
            return 0;
        }
        return Math.max(0, stack.getBurnTime(RecipeType.SMELTING, FallbackFuelValues.INSTANCE));
    }

    /**
     * Same rules as the public overload but reads the level's own fuel values. isFuel can
     * therefore accept an item that this table rates at 0; in that case addVanillaBurnTime returns
     * false and the impact is not handled.
     */
    private static int burnDuration(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty() || isExcludedWeapon(stack)) {
            return 0;
        }
        return Math.max(0, stack.getBurnTime(RecipeType.SMELTING, level.fuelValues()));
    }

    public static boolean isFuel(ItemStack stack) {
        return burnDuration(stack) > 0;
    }

    private static boolean isExcludedWeapon(ItemStack stack) {
        return stack.getItem() instanceof CrossbowItem
                || stack.getItem() instanceof FishingRodItem;
    }

    public static ImpactResult handleImpact(Projectile carrier, ItemStack ammunition, HitResult hit) {
        // Client-side impacts, entity hits and non-fuel ammunition are left to other behaviours.
        if (!(carrier.level() instanceof ServerLevel level)
                || !(hit instanceof BlockHitResult blockHit)
                || !isFuel(ammunition)) {
            return ImpactResult.NOT_HANDLED;
        }

        BlockPos pos = blockHit.getBlockPos();
        BlockEntity blockEntity = level.getBlockEntity(pos);
        boolean vanillaFurnace = blockEntity instanceof AbstractFurnaceBlockEntity;
        // A block without a vanilla furnace entity qualifies only by its registry name.
        boolean compatibleMachine = vanillaFurnace || looksLikeFuelMachine(level.getBlockState(pos));
        if (!compatibleMachine) {
            return ImpactResult.NOT_HANDLED;
        }

        // Intangible ammunition never gives up a real item. Only mining-tool ammunition may act,
        // and only by adding burn time.
        boolean intangible = ammunition.has(DataComponents.INTANGIBLE_PROJECTILE);
        boolean syntheticToolAction = intangible
                && AmmoBehaviors.classify(ammunition) == AmmoKind.MINING_TOOL;
        // Other intangible ammunition stops at the machine without adding anything.
        if (intangible && !syntheticToolAction) {
            return ImpactResult.HANDLED_TERMINATE;
        }
        // The insertion path would put a real item into the machine, so tool-class intangible
        // ammunition is limited to vanilla furnaces.
        if (syntheticToolAction && !vanillaFurnace) {
            return ImpactResult.HANDLED_TERMINATE;
        }

        boolean inserted = vanillaFurnace
                ? addVanillaBurnTime(level, pos, (AbstractFurnaceBlockEntity) blockEntity,
                burnDuration(level, ammunition))
                : insertIntoMachine(level, pos, blockEntity, ammunition);
        // A failed transfer, such as a full fuel slot, reports NOT_HANDLED so other handling can
        // still apply.
        if (!inserted) {
            return ImpactResult.NOT_HANDLED;
        }

        // The remainder is dropped only on the burn-time path with tangible ammunition. On the
        // insertion path the machine receives the item itself.
        if (vanillaFurnace && !intangible) {
            releaseContainerRemainder(level, ammunition, hit.getLocation(), carrier.getDeltaMovement());
        }
        // Nine smoke particles, spread 0.2 on each axis, with speed 0.015.
        level.sendParticles(
                ParticleTypes.SMOKE,
                hit.getLocation().x,
                hit.getLocation().y,
                hit.getLocation().z,
                9,
                0.2,
                0.2,
                0.2,
                0.015
        );
        // A null player means no listener is excluded from hearing the sound.
        level.playSound(
                null,
                pos,
                SoundEvents.FIRECHARGE_USE,
                SoundSource.BLOCKS,
                0.42F,
                1.05F
        );
        return ImpactResult.HANDLED_TERMINATE;
    }

    // Extends the furnace's burn time by round-tripping its saved data.
    private static boolean addVanillaBurnTime(
            ServerLevel level,
            BlockPos pos,
            AbstractFurnaceBlockEntity furnace,
            int duration
    ) {
        // A non-positive duration returns false, so the caller reports NOT_HANDLED.
        if (duration <= 0) {
            return false;
        }
        CompoundTag tag = furnace.saveWithoutMetadata(level.registryAccess());
        // A missing key reads as 0, and negative values are clamped.
        int previous = Math.max(0, tag.getInt("lit_time_remaining").orElse(0));
        // The sum is done in long and capped, so 2,147,483,000 + 1,600 gives 2,147,483,647 instead
        // of wrapping to a negative number.
        int accumulated = (int) Math.min(Integer.MAX_VALUE, (long) previous + duration);
        tag.putInt("lit_time_remaining", accumulated);
        // Total time is set equal to remaining time, so the remaining-to-total ratio starts full.
        tag.putInt("lit_total_time", accumulated);
        // Load problems are discarded rather than reported.
        furnace.loadWithComponents(TagValueInput.create(
                ProblemReporter.DISCARDING,
                level.registryAccess(),
                tag
        ));
        furnace.setChanged();
        BlockState state = level.getBlockState(pos);
        // An unlit vanilla furnace block is switched to lit. Otherwise only a block update is
        // sent, so clients still receive the new data.
        if (state.getBlock() instanceof AbstractFurnaceBlock
                && state.hasProperty(BlockStateProperties.LIT)
                && !state.getValue(BlockStateProperties.LIT)) {
            level.setBlock(pos, state.setValue(BlockStateProperties.LIT, true), Block.UPDATE_CLIENTS);
        } else {
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
        }
        return true;
    }

    /**
     * Plain substring match on the registry path in any namespace: "blast_furnace" matches, and so
     * does any block whose path contains "heater".
     */
    private static boolean looksLikeFuelMachine(BlockState state) {
        String path = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        return path.contains("furnace")
                || path.contains("smoker")
                || path.contains("smelter")
                || path.contains("smeltery")
                || path.contains("kiln")
                || path.contains("heater")
                || path.contains("burner");
    }

    /**
     * Faces are tried in Direction.values() order, then the null side. The first handler that
     * accepts one item wins.
     */
    private static boolean insertIntoMachine(
            ServerLevel level,
            BlockPos pos,
            @Nullable BlockEntity blockEntity,
            ItemStack ammunition
    ) {
        BlockState state = level.getBlockState(pos);
        for (Direction direction : Direction.values()) {
            if (insert(level, pos, state, blockEntity, direction, ammunition)) {
                return true;
            }
        }
        return insert(level, pos, state, blockEntity, null, ammunition);
    }

    private static boolean insert(
            ServerLevel level,
            BlockPos pos,
            BlockState state,
            @Nullable BlockEntity blockEntity,
            @Nullable Direction direction,
            ItemStack ammunition
    ) {
        // Null when the block exposes no item handler for that side.
        ResourceHandler<ItemResource> handler = level.getCapability(
                Capabilities.Item.BLOCK,
                pos,
                state,
                blockEntity,
                direction
        );
        if (handler == null) {
            return false;
        }
        // Exactly one item is offered, with the intangible marker removed so the machine holds an
        // ordinary item.
        ItemStack fuel = ammunition.copyWithCount(1);
        fuel.remove(DataComponents.INTANGIBLE_PROJECTILE);
        ItemResource resource = ItemResource.of(fuel);
        // If the block exits without commit, closing the root transaction rolls the insert back,
        // so a refused insert leaves the machine unchanged.
        try (Transaction transaction = Transaction.openRoot()) {
            if (handler.insert(resource, 1, transaction) != 1) {
                return false;
            }
            transaction.commit();
            return true;
        }
    }

    private static void releaseContainerRemainder(
            ServerLevel level,
            ItemStack fuel,
            Vec3 position,
            Vec3 incoming
    ) {
        ItemStack remainder = fuel.getCraftingRemainder();
        if (remainder.isEmpty()) {
            return;
        }
        remainder = remainder.copyWithCount(1);
        remainder.remove(DataComponents.INTANGIBLE_PROJECTILE);
        // Spawns 0.12 above the hit point, bouncing back at 12% of the incoming velocity with at
        // least 0.16 upward. Example: incoming (1, -0.5, 0) gives (-0.12, max(0.16, 0.22) = 0.22,
        // 0).
        ItemEntity item = new ItemEntity(
                level,
                position.x,
                position.y + 0.12,
                position.z,
                remainder,
                incoming.x * -0.12,
                Math.max(0.16, incoming.y * -0.12 + 0.16),
                incoming.z * -0.12
        );
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
    }

    /**
     * Holder class, so the vanilla table is built from the built-in registries and default feature
     * flags only on first use of the level-free burnDuration.
     */
    private static final class FallbackFuelValues {
        private static final FuelValues INSTANCE = FuelValues.vanillaBurnTimes(
                RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY),
                FeatureFlags.DEFAULT_FLAGS
        );
    }
}
