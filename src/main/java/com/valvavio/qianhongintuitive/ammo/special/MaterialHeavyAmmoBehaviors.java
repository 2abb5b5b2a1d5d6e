/*
 * Sorts an ammunition stack into a Kind and runs that kind's behaviour when a projectile carrying
 * it flies, expires or hits something. classify is the single decision point: tickFlight,
 * handleExpiry, handleImpact, trailProfile and netheriteBreakRadius each call it first and then
 * switch on the result. Impacts first apply mineral contact damage, then a per-kind resolver that
 * may shatter the item into particles, fuel a furnace, place redstone wire or an anvil, break soft
 * blocks, bounce the item back as a drop, or start area effects through HeavyImpactWaveManager.
 * The class holds no mutable state; every call works on a one-item copy of the ammunition and
 * leaves the caller's stack untouched.
 */
package com.valvavio.qianhongintuitive.ammo.special;

import com.valvavio.qianhongintuitive.ammo.AmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.AmmoTrail;
import com.valvavio.qianhongintuitive.ammo.NestedCrossbowShooting;
import com.valvavio.qianhongintuitive.world.ProjectileWorldModificationRules;

import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/**
 * Special impact, expiry and flight behaviour for material and heavy ammunition.
 *
 * <p>The classifier accepts both vanilla ids and common tags. Therefore, unlisted
 * modded ingots, dusts, ores, gems and the common netherite tags receive the same
 * special treatment as their vanilla equivalents.
 */
public final class MaterialHeavyAmmoBehaviors {
    /**
     * Categories returned by classify; UNSUPPORTED means this class has no behaviour for the
     * stack, and OTHER_MINERAL is the fallback for listed or tagged minerals that matched no more
     * specific kind.
     */
    public enum Kind {
        COAL, REDSTONE, NETHERITE, NETHERITE_BLOCK, ANCIENT_DEBRIS, ANVIL,
        AMETHYST, QUARTZ, FLINT, ECHO_SHARD, TURTLE_EGG, BLAZE_ROD, BREEZE_ROD,
        HEAVY_CORE, OTHER_MINERAL, UNSUPPORTED
    }

    /**
     * Each tag sits in the shared "c" namespace, so items from other mods that join these tags are
     * handled like their vanilla counterparts.
     */
    public static final TagKey<Item> COMMON_INGOTS = commonTag("ingots");
    public static final TagKey<Item> COMMON_GEMS = commonTag("gems");
    public static final TagKey<Item> COMMON_RAW_MATERIALS = commonTag("raw_materials");
    public static final TagKey<Item> COMMON_DUSTS = commonTag("dusts");
    public static final TagKey<Item> COMMON_ORES = commonTag("ores");
    public static final TagKey<Item> COMMON_NUGGETS = commonTag("nuggets");
    /**
     * The netherite ingot and storage-block tags are not in COMMON_MINERAL_TAGS; isNetheriteIngot
     * and isNetheriteStorageBlock test them directly, before the generic mineral fallback is
     * reached.
     */
    public static final TagKey<Item> COMMON_NETHERITE_INGOTS = commonTag("ingots/netherite");
    public static final TagKey<Item> COMMON_NETHERITE_NUGGETS = commonTag("nuggets/netherite");
    public static final TagKey<Item> COMMON_NETHERITE_STORAGE_BLOCKS = commonTag("storage_blocks/netherite");

    /**
     * A stack in any of these tags that reaches the end of classify becomes OTHER_MINERAL.
     */
    private static final List<TagKey<Item>> COMMON_MINERAL_TAGS = List.of(
            COMMON_INGOTS, COMMON_GEMS, COMMON_RAW_MATERIALS, COMMON_DUSTS,
            COMMON_ORES, COMMON_NUGGETS, COMMON_NETHERITE_NUGGETS
    );

    /**
     * Vanilla items counted as minerals by identity, with no tag needed; entries that an earlier
     * branch of classify already matches (coal, redstone, quartz, flint, amethyst, netherite) keep
     * that earlier Kind.
     */
    private static final Set<Item> EXPLICIT_MINERALS = Set.of(
            Items.COAL, Items.CHARCOAL, Items.REDSTONE, Items.GLOWSTONE_DUST,
            Items.LAPIS_LAZULI, Items.DIAMOND, Items.EMERALD, Items.IRON_INGOT,
            Items.GOLD_INGOT, Items.COPPER_INGOT, Items.NETHERITE_INGOT,
            Items.NETHERITE_BLOCK, Items.NETHERITE_SCRAP, Items.RAW_IRON,
            Items.RAW_GOLD, Items.RAW_COPPER, Items.IRON_NUGGET, Items.GOLD_NUGGET,
            Items.QUARTZ, Items.AMETHYST_SHARD, Items.FLINT, Items.PRISMARINE_SHARD,
            Items.PRISMARINE_CRYSTALS
    );

    /**
     * Shared by coal and charcoal, so a charcoal round also shows coal item particles.
     */
    private static final AmmoTrail BLACK_POWDER_TRAIL = AmmoTrail.fragments(
            new ItemParticleOption(ParticleTypes.ITEM, new ItemStack(Items.COAL)), 2);
    private static final AmmoTrail REDSTONE_TRAIL = AmmoTrail.fragments(DustParticleOptions.REDSTONE, 2);

    /**
     * Netherite impacts only break blocks whose destroy speed is at least zero and below this
     * value; stone at 1.5 breaks, obsidian at 50 survives, and unbreakable blocks report a
     * negative hardness and are skipped.
     */
    private static final float NETHERITE_BREAK_HARDNESS = 5.0F;
    /**
     * Burn time added to a furnace per coal hit; 1600 ticks is what vanilla grants one coal, 80
     * seconds at 20 ticks per second.
     */
    private static final int VANILLA_COAL_BURN_TICKS = 1_600;
    /** Impact speed (blocks per tick) at which anvil damage and damage chance reach their maximum. */
    private static final double ANVIL_TERMINAL_SPEED = 2.0;

    /**
     * Static members only, so the private constructor blocks instantiation.
     */
    private MaterialHeavyAmmoBehaviors() {}

    /**
     * False for an empty stack and for anything classify does not recognise.
     */
    public static boolean isSupported(ItemStack stack) {
        return classify(stack) != Kind.UNSUPPORTED;
    }

    /**
     * Checks run top to bottom and the first match wins, so specific kinds shadow the mineral
     * fallback: an amethyst shard is in EXPLICIT_MINERALS yet returns AMETHYST. An empty stack is
     * UNSUPPORTED before any item test.
     */
    public static Kind classify(ItemStack stack) {
        if (stack.isEmpty()) return Kind.UNSUPPORTED;
        if (stack.is(Items.COAL) || stack.is(Items.CHARCOAL)) return Kind.COAL;
        if (stack.is(Items.REDSTONE)) return Kind.REDSTONE;
        // Tested before the ingot check so that a stack carrying both the storage-block and ingot
        // markers counts as a block.
        if (isNetheriteStorageBlock(stack)) return Kind.NETHERITE_BLOCK;
        if (isNetheriteIngot(stack)) return Kind.NETHERITE;
        if (stack.is(Items.ANCIENT_DEBRIS)) return Kind.ANCIENT_DEBRIS;
        if (stack.is(Items.ANVIL) || stack.is(Items.CHIPPED_ANVIL) || stack.is(Items.DAMAGED_ANVIL)) {
            return Kind.ANVIL;
        }
        if (stack.is(Items.AMETHYST_SHARD)) return Kind.AMETHYST;
        if (stack.is(Items.QUARTZ)) return Kind.QUARTZ;
        if (stack.is(Items.FLINT)) return Kind.FLINT;
        if (stack.is(Items.ECHO_SHARD)) return Kind.ECHO_SHARD;
        if (stack.is(Items.TURTLE_EGG)) return Kind.TURTLE_EGG;
        if (stack.is(Items.BLAZE_ROD)) return Kind.BLAZE_ROD;
        if (stack.is(Items.BREEZE_ROD)) return Kind.BREEZE_ROD;
        if (stack.is(Items.HEAVY_CORE)) return Kind.HEAVY_CORE;
        // anyMatch stops at the first tag the stack belongs to.
        if (EXPLICIT_MINERALS.contains(stack.getItem()) || COMMON_MINERAL_TAGS.stream().anyMatch(stack::is)) {
            return Kind.OTHER_MINERAL;
        }
        return Kind.UNSUPPORTED;
    }

    /**
     * Coal, redstone and amethyst are the only kinds with a trail; the amethyst trail is rebuilt
     * on each call from the stack itself, so its particles show the actual item with its
     * components.
     */
    public static AmmoTrail trailProfile(ItemStack stack) {
        return switch (classify(stack)) {
            case COAL -> BLACK_POWDER_TRAIL;
            case REDSTONE -> REDSTONE_TRAIL;
            case AMETHYST -> itemFragments(stack);
            default -> AmmoTrail.NONE;
        };
    }

    /**
     * Returns just the particle of trailProfile; nullable as marked, so callers must handle a
     * trail without a particle.
     */
    @Nullable
    public static ParticleOptions trail(ItemStack stack) {
        return trailProfile(stack).particle();
    }

    /**
     * Runs only on the server and only on ticks that are a multiple of flightSoundInterval:
     * amethyst chimes at tickCount 0, 4, 8 and so on with pitch 1.35 to 1.60, echo shards bloom
     * every 10 ticks with pitch 0.68 to 0.78. Kinds with interval -1 return before any sound.
     */
    public static void tickFlight(Projectile carrier, ItemStack ammunition) {
        if (!(carrier.level() instanceof ServerLevel level)) return;
        Kind kind = classify(ammunition);
        int interval = flightSoundInterval(ammunition);
        // The interval test must come before the modulo so that a non-positive interval never
        // reaches it.
        if (interval <= 0 || carrier.tickCount % interval != 0) return;
        if (kind == Kind.AMETHYST) {
            // A null player in playSound lets every nearby player, the shooter included, hear it.
            level.playSound(null, carrier.getX(), carrier.getY(), carrier.getZ(),
                    SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS,
                    0.45F, 1.35F + level.random.nextFloat() * 0.25F);
        } else if (kind == Kind.ECHO_SHARD) {
            level.playSound(null, carrier.getX(), carrier.getY(), carrier.getZ(),
                    SoundEvents.SCULK_CATALYST_BLOOM, SoundSource.PLAYERS,
                    0.32F, 0.68F + level.random.nextFloat() * 0.10F);
        }
    }

    /**
     * Ticks between flight sounds; -1 means the kind is silent, and the cases here must match the
     * kinds tickFlight plays sounds for.
     */
    public static int flightSoundInterval(ItemStack ammunition) {
        return switch (classify(ammunition)) {
            case AMETHYST -> 4;
            case ECHO_SHARD -> 10;
            default -> -1;
        };
    }

    /**
     * Effects for a round that ends in flight without hitting anything. A synthetic upward-facing
     * block hit at the carrier's position lets shatter and resolveEchoShard reuse their hit-based
     * code. Returns true when a kind was handled, false on the client or for kinds with no expiry
     * effect.
     */
    public static boolean handleExpiry(Projectile carrier, ItemStack ammunition) {
        if (!(carrier.level() instanceof ServerLevel level)) return false;
        // A single item regardless of stack size, so effects scale per round and the caller's
        // stack is not changed.
        ItemStack payload = ammunition.copyWithCount(1);
        BlockHitResult expiry = new BlockHitResult(carrier.position(), Direction.UP, carrier.blockPosition(), false);
        switch (classify(payload)) {
            case COAL -> shatter(level, payload, expiry, 26, 0.13, SoundEvents.DEEPSLATE_BREAK, 0.85F);
            // On expiry redstone only bursts dust; resolveRedstone is not called, so no wire is
            // placed.
            case REDSTONE -> {
                Vec3 pos = carrier.position();
                level.sendParticles(DustParticleOptions.REDSTONE, pos.x, pos.y, pos.z, 28, 0.38, 0.38, 0.38, 0.08);
                level.playSound(null, carrier.blockPosition(), SoundEvents.STONE_BREAK,
                        SoundSource.PLAYERS, 1.0F, 1.3F);
            }
            case AMETHYST -> shatter(level, payload, expiry, 30, 0.18, SoundEvents.AMETHYST_BLOCK_BREAK, 1.20F);
            case QUARTZ -> shatter(level, payload, expiry, 24, 0.16, SoundEvents.STONE_BREAK, 1.10F);
            case FLINT -> shatter(level, payload, expiry, 20, 0.14, SoundEvents.GRAVEL_BREAK, 1.00F);
            // The synthetic hit is a block hit, so the Darkness branch in resolveEchoShard cannot
            // apply here, but experience can still be awarded.
            case ECHO_SHARD -> resolveEchoShard(level, carrier, payload, expiry);
            case TURTLE_EGG -> shatter(level, payload, expiry, 28, 0.16, SoundEvents.TURTLE_EGG_BREAK, 1.10F);
            default -> { return false; }
        }
        return true;
    }

    /**
     * Uses the carrier's current speed, in blocks per tick, as the impact speed.
     */
    public static AmmoBehaviors.ImpactResult handleImpact(Projectile carrier, ItemStack ammunition, HitResult hit) {
        return handleImpact(carrier, ammunition, hit, carrier.getDeltaMovement().length());
    }

    /**
     * Returns NOT_HANDLED for unsupported stacks, on the client or for a miss, leaving the hit to
     * the caller. Otherwise contact damage is applied first, then the kind's resolver; most
     * branches end in HANDLED_TERMINATE, while block-payload branches return whatever
     * AmmoBehaviors.resolveBlockPayload decides.
     */
    public static AmmoBehaviors.ImpactResult handleImpact(Projectile carrier, ItemStack ammunition, HitResult hit,
                                                          double impactSpeed) {
        Kind kind = classify(ammunition);
        if (kind == Kind.UNSUPPORTED) return AmmoBehaviors.ImpactResult.NOT_HANDLED;
        if (!(carrier.level() instanceof ServerLevel level) || hit.getType() == HitResult.Type.MISS) {
            return AmmoBehaviors.ImpactResult.NOT_HANDLED;
        }

        ItemStack payload = ammunition.copyWithCount(1);
        // Intangible rounds still deal damage and show effects, but every world change below
        // checks this flag: no block breaking, fuelling, wire or anvil placement, and no dropped
        // items.
        boolean intangible = payload.has(DataComponents.INTANGIBLE_PROJECTILE);
        // Block items among minerals, such as a netherite block, skip rarity contact damage here
        // and are resolved as block payloads instead.
        if (isMineral(kind) && !(payload.getItem() instanceof BlockItem)) {
            damageMineralTarget(level, carrier, payload, hit);
        }
        switch (kind) {
            case COAL -> resolveCoal(level, carrier, payload, hit, intangible);
            case REDSTONE -> resolveRedstone(level, carrier, payload, hit, intangible);
            // Radius 0 lets a netherite ingot break only the block it struck; if that block is
            // gone there is no surface to bounce from, so the ingot drops through the gap,
            // otherwise it bounces back as an item.
            case NETHERITE -> {
                BreakResult broken = intangible ? BreakResult.NONE : breakSoftBlocks(
                        level, carrier, payload, hit, netheriteBreakRadius(payload));
                if (broken.struckBlockDestroyed()) {
                    dropAfterTerrainChange(level, payload, hit, carrier.getDeltaMovement());
                    return AmmoBehaviors.ImpactResult.HANDLED_TERMINATE;
                }
                bounceIntact(level, payload, hit, carrier.getDeltaMovement(), intangible);
            }
            // Heavy block rounds that smash the struck block settle on the new crater floor; with
            // no floor found within the search, they drop as an item instead.
            case NETHERITE_BLOCK, ANCIENT_DEBRIS -> {
                BreakResult broken = intangible ? BreakResult.NONE : breakSoftBlocks(
                        level, carrier, payload, hit, netheriteBreakRadius(payload));
                if (broken.struckBlockDestroyed()) {
                    BlockHitResult freshFloor = freshCraterFloorHit(level, hit);
                    if (freshFloor == null) {
                        dropAfterTerrainChange(level, payload, hit, carrier.getDeltaMovement());
                        return AmmoBehaviors.ImpactResult.HANDLED_TERMINATE;
                    }
                    // Intangible is passed as false because blocks only break when the round is
                    // not intangible.
                    return AmmoBehaviors.resolveBlockPayload(
                            level, carrier, payload, freshFloor, false);
                }
                return AmmoBehaviors.resolveBlockPayload(
                        level, carrier, payload, hit, intangible);
            }
            case ANVIL -> resolveAnvil(level, carrier, payload, hit, impactSpeed, intangible);
            case AMETHYST -> shatter(level, payload, hit, 30, 0.18, SoundEvents.AMETHYST_BLOCK_BREAK, 1.20F);
            case QUARTZ -> shatter(level, payload, hit, 24, 0.16, SoundEvents.STONE_BREAK, 1.10F);
            case FLINT -> shatter(level, payload, hit, 20, 0.14, SoundEvents.GRAVEL_BREAK, 1.00F);
            case ECHO_SHARD -> resolveEchoShard(level, carrier, payload, hit);
            case TURTLE_EGG -> shatter(level, payload, hit, 28, 0.16, SoundEvents.TURTLE_EGG_BREAK, 1.10F);
            // Instant blast damage around the hit, then a lasting firestorm.
            case BLAZE_ROD -> resolveBlazeRod(level, carrier, hit, impactSpeed);
            case BREEZE_ROD -> HeavyImpactWaveManager.startBreezeRodBurst(
                    level, hit.getLocation(), impactSpeed);
            case HEAVY_CORE -> resolveHeavyCore(level, carrier, payload, hit, impactSpeed, intangible);
            // Block items from the mineral tags, for example ores, are handed to the block-payload
            // path; plain items bounce back as drops.
            case OTHER_MINERAL -> {
                if (payload.getItem() instanceof BlockItem) {
                    return AmmoBehaviors.resolveBlockPayload(level, carrier, payload, hit, intangible);
                }
                bounceIntact(level, payload, hit, carrier.getDeltaMovement(), intangible);
            }
            case UNSUPPORTED -> { return AmmoBehaviors.ImpactResult.NOT_HANDLED; }
        }
        // Reached by every branch that does not return on its own.
        return AmmoBehaviors.ImpactResult.HANDLED_TERMINATE;
    }

    /** Contact damage by material tier; unlisted materials fall back to the item's rarity. */
    public static float rarityDamage(ItemStack stack) {
        // Tiers by material: 12 for netherite, 8 for diamond and emerald, 5 for gold, lapis,
        // amethyst and prismarine, 3 for common materials. Anything else falls back to rarity, so
        // a modded ingot of common rarity deals 3 and an epic one deals 12.
        Kind kind = classify(stack);
        if (kind == Kind.NETHERITE || kind == Kind.NETHERITE_BLOCK
                || kind == Kind.ANCIENT_DEBRIS || stack.is(Items.NETHERITE_SCRAP)) return 12.0F;
        if (stack.is(Items.DIAMOND) || stack.is(Items.EMERALD)) return 8.0F;
        if (stack.is(Items.GOLD_INGOT) || stack.is(Items.RAW_GOLD)
                || stack.is(Items.GOLD_NUGGET) || stack.is(Items.LAPIS_LAZULI)
                || stack.is(Items.AMETHYST_SHARD) || stack.is(Items.PRISMARINE_SHARD)
                || stack.is(Items.PRISMARINE_CRYSTALS)) return 5.0F;
        if (stack.is(Items.COAL) || stack.is(Items.CHARCOAL) || stack.is(Items.REDSTONE)
                || stack.is(Items.COPPER_INGOT) || stack.is(Items.RAW_COPPER)
                || stack.is(Items.IRON_INGOT) || stack.is(Items.RAW_IRON)
                || stack.is(Items.IRON_NUGGET) || stack.is(Items.QUARTZ)
                || stack.is(Items.FLINT)) return 3.0F;

        Rarity rarity = stack.getRarity();
        if (rarity == Rarity.EPIC) return 12.0F;
        if (rarity == Rarity.RARE) return 8.0F;
        if (rarity == Rarity.UNCOMMON) return 5.0F;
        return 3.0F;
    }

    /** Anvil damage grows with impact speed up to the terminal speed, clamped to 2..40. */
    public static float anvilDamageForSpeed(double speed) {
        // Linear at 20 damage per block-per-tick of speed: 0.5 gives 10, anything at or above 2.0
        // gives 40, and 0.05 gives 1, raised to the minimum of 2. abs makes the sign of the speed
        // irrelevant.
        double capped = Mth.clamp(Math.abs(speed), 0.0, ANVIL_TERMINAL_SPEED);
        return (float) Mth.clamp(capped * 20.0, 2.0, 40.0);
    }

    /** Chance that the anvil degrades on impact, rising from 5% to 30% with speed. */
    public static float anvilDamageChanceForSpeed(double speed) {
        // Speed 0 gives 0.05, speed 1.0 gives 0.05 + 0.25 * 0.5 = 0.175, and 2.0 or more gives
        // 0.30.
        double capped = Mth.clamp(Math.abs(speed), 0.0, ANVIL_TERMINAL_SPEED);
        return (float) (0.05 + 0.25 * capped / ANVIL_TERMINAL_SPEED);
    }

    /**
     * 8 base damage plus 14 per unit of the speed returned by ImpactWaveProfile.finiteSpeed; a
     * finite speed of 1.5 yields 8 + 21 = 29.
     */
    public static float heavyCoreDamageForSpeed(double speed) {
        double capped = ImpactWaveProfile.finiteSpeed(speed);
        return (float) (8.0 + capped * 14.0);
    }

    /**
     * Every living entity in the profile's instant radius except the owner takes explosion damage
     * that falls linearly from full at the centre to half at the edge; then an explosion particle
     * is shown and the firestorm starts.
     */
    private static void resolveBlazeRod(ServerLevel level, Projectile carrier, HitResult hit, double impactSpeed) {
        Vec3 location = hit.getLocation();
        ImpactWaveProfile profile = ImpactWaveProfile.firestorm(impactSpeed);
        double radius = profile.instantDamageRadius();
        // The cube is a broad first pass; the distance test below trims it to a sphere widened by
        // half of each entity's width.
        AABB area = AABB.ofSize(location, radius * 2.0, radius * 2.0, radius * 2.0);
        DamageSource source = level.damageSources().explosion(carrier, carrier.getOwner());
        for (LivingEntity living : level.getEntitiesOfClass(
                LivingEntity.class, area, entity -> entity != carrier.getOwner())) {
            double distance = living.getBoundingBox().getCenter().distanceTo(location);
            if (distance > radius + living.getBbWidth() * 0.5) continue;
            // With instant damage 10 and radius 4, an entity 2 blocks away takes 10 * (1 - 0.25) =
            // 7.5; one beyond the radius but within its width padding clamps to 1 and takes 5.
            float damage = (float) (profile.instantDamage()
                    * (1.0 - 0.5 * Mth.clamp(distance / radius, 0.0, 1.0)));
            living.hurt(source, damage);
        }
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, location.x, location.y, location.z, 1, 0, 0, 0, 0);
        HeavyImpactWaveManager.startFirestorm(level, location, impactSpeed,
                carrier.getOwner() == null ? null : carrier.getOwner().getUUID());
    }

    /**
     * Kinds that take rarity contact damage; anvil, ancient debris, echo shard, turtle egg, both
     * rods and the heavy core deal their damage elsewhere or not at all.
     */
    private static boolean isMineral(Kind kind) {
        return switch (kind) {
            case COAL, REDSTONE, NETHERITE, NETHERITE_BLOCK, AMETHYST, QUARTZ,
                    FLINT, OTHER_MINERAL -> true;
            default -> false;
        };
    }

    /**
     * Only entity hits are damaged; the rarity damage is scaled by the carrier's fixed multiplier
     * from NestedCrossbowShooting.
     */
    private static void damageMineralTarget(ServerLevel level, Projectile carrier,
                                            ItemStack payload, HitResult hit) {
        if (hit instanceof EntityHitResult entityHit) {
            entityHit.getEntity().hurt(level.damageSources().thrown(carrier, carrier.getOwner()),
                    rarityDamage(payload) * NestedCrossbowShooting.fixedDamageMultiplier(carrier));
        }
    }

    /**
     * A coal round that fuels a furnace gives smoke and a fire sound instead of shattering; any
     * other hit shatters it.
     */
    private static void resolveCoal(ServerLevel level, Projectile carrier,
                                    ItemStack payload, HitResult hit, boolean intangible) {
        if (hit instanceof BlockHitResult blockHit
                && addFurnaceFuel(level, blockHit.getBlockPos(), payload, intangible)) {
            Vec3 pos = hit.getLocation();
            level.sendParticles(ParticleTypes.SMOKE, pos.x, pos.y, pos.z, 12, 0.25, 0.25, 0.25, 0.02);
            level.playSound(null, blockHit.getBlockPos(), SoundEvents.FIRECHARGE_USE,
                    SoundSource.BLOCKS, 0.45F, 0.85F);
            return;
        }
        shatter(level, payload, hit, 26, 0.13, SoundEvents.DEEPSLATE_BREAK, 0.85F);
    }

    /**
     * Two routes: a furnace block entity is edited through its saved data to add burn time,
     * otherwise a block whose id looks like a fuel machine receives one coal through its item
     * capability, trying each face and then no side. Intangible rounds never fuel.
     */
    private static boolean addFurnaceFuel(ServerLevel level, BlockPos pos,
                                          ItemStack payload, boolean intangible) {
        if (intangible) return false;
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity instanceof AbstractFurnaceBlockEntity furnace) {
            // The block entity is saved to a tag, two keys are changed, and the tag is loaded
            // back. Setting the total equal to the remaining time restarts the burn ratio at full.
            CompoundTag tag = furnace.saveWithoutMetadata(level.registryAccess());
            // A missing key reads as 0 and a negative value is treated as 0.
            int previous = Math.max(0, tag.getInt("lit_time_remaining").orElse(0));
            // Added in long arithmetic and capped: 400 remaining becomes 2000, while a value near
            // Integer.MAX_VALUE stays at the maximum instead of wrapping negative.
            int accumulated = (int) Math.min(Integer.MAX_VALUE,
                    (long) previous + VANILLA_COAL_BURN_TICKS);
            tag.putInt("lit_time_remaining", accumulated);
            tag.putInt("lit_total_time", accumulated);
            furnace.loadWithComponents(TagValueInput.create(
                    ProblemReporter.DISCARDING, level.registryAccess(), tag));
            furnace.setChanged();
            // An unlit furnace also gets its LIT state set so it shows as burning.
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof AbstractFurnaceBlock
                    && state.hasProperty(BlockStateProperties.LIT)
                    && !state.getValue(BlockStateProperties.LIT)) {
                // UPDATE_CLIENTS sends the change to clients without neighbour updates. An already
                // lit furnace only needs its block entity data resent.
                level.setBlock(pos, state.setValue(BlockStateProperties.LIT, true), Block.UPDATE_CLIENTS);
            } else {
                level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
            }
            return true;
        }

        // The name test keeps coal out of storage blocks that merely expose an item capability,
        // such as chests.
        if (!looksLikeFuelMachine(level.getBlockState(pos))) return false;
        BlockState state = level.getBlockState(pos);
        // Faces are tried in Direction.values() order and the first that accepts one coal wins;
        // the unsided lookup is the last resort.
        for (Direction direction : Direction.values()) {
            if (insertFuelCapability(level, pos, state, blockEntity, direction, payload)) return true;
        }
        return insertFuelCapability(level, pos, state, blockEntity, null, payload);
    }

    /**
     * Only the path of the block id is tested and the namespace is ignored; "blast_furnace"
     * matches through "furnace".
     */
    private static boolean looksLikeFuelMachine(BlockState state) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        String path = id.getPath();
        return path.contains("furnace") || path.contains("smoker") || path.contains("smelter")
                || path.contains("smeltery") || path.contains("kiln") || path.contains("heater")
                || path.contains("burner");
    }

    /**
     * Inserts exactly one item inside a root transaction and commits only if the handler took all
     * of it; on any other result the transaction closes uncommitted and the insert is rolled back.
     */
    private static boolean insertFuelCapability(ServerLevel level, BlockPos pos, BlockState state,
                                                @Nullable BlockEntity blockEntity, @Nullable Direction direction,
                                                ItemStack payload) {
        ResourceHandler<ItemResource> handler = level.getCapability(
                Capabilities.Item.BLOCK, pos, state, blockEntity, direction);
        if (handler == null) return false;
        ItemStack fuel = payload.copyWithCount(1);
        // The item placed in the machine does not carry the projectile's intangible marker.
        fuel.remove(DataComponents.INTANGIBLE_PROJECTILE);
        ItemResource resource = ItemResource.of(fuel);
        try (Transaction transaction = Transaction.openRoot()) {
            if (handler.insert(resource, 1, transaction) != 1) return false;
            transaction.commit();
            return true;
        }
    }

    /**
     * Places redstone wire on the struck block if it is replaceable, else on the neighbour at the
     * hit face, provided that spot is replaceable and wire can survive there. UPDATE_ALL lets
     * neighbours react so the wire connects. Entity hits, intangible rounds and failed placements
     * shatter instead.
     */
    private static void resolveRedstone(ServerLevel level, Projectile carrier,
                                        ItemStack payload, HitResult hit, boolean intangible) {
        if (!intangible && hit instanceof BlockHitResult blockHit) {
            BlockPos target = placementTarget(level, blockHit);
            BlockState wire = Blocks.REDSTONE_WIRE.defaultBlockState();
            if (level.getBlockState(target).canBeReplaced() && wire.canSurvive(level, target)
                    && level.setBlock(target, wire, Block.UPDATE_ALL)) {
                level.playSound(null, target, SoundEvents.STONE_PLACE, SoundSource.BLOCKS, 0.8F, 1.35F);
                return;
            }
        }
        shatter(level, payload, hit, 24, 0.13, SoundEvents.STONE_BREAK, 1.30F);
    }

    /**
     * -1 disables breaking, 0 breaks only the struck block, 1 a 3x3x3 cube around it.
     */
    public static int netheriteBreakRadius(ItemStack stack) {
        return switch (classify(stack)) {
            case NETHERITE, ANCIENT_DEBRIS -> 0;
            case NETHERITE_BLOCK -> 1;
            default -> -1;
        };
    }

    /**
     * Tries to destroy every non-air block in the cube with hardness in [0, 5) through
     * ProjectileWorldModificationRules, which may refuse; refused blocks are not counted. Effects
     * play only if something broke, louder for a netherite block.
     */
    private static BreakResult breakSoftBlocks(ServerLevel level, Projectile carrier, ItemStack payload,
                                               HitResult hit, int radius) {
        if (radius < 0 || !(hit instanceof BlockHitResult blockHit)) return BreakResult.NONE;
        BlockPos center = blockHit.getBlockPos();
        int destroyed = 0;
        boolean struckDestroyed = false;
        // betweenClosed yields one reused mutable position, so it is only read inside the loop and
        // never stored.
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, -radius, -radius),
                center.offset(radius, radius, radius))) {
            BlockState state = level.getBlockState(pos);
            float hardness = state.getDestroySpeed(level, pos);
            if (state.isAir() || hardness < 0 || hardness >= NETHERITE_BREAK_HARDNESS) continue;
            if (ProjectileWorldModificationRules.destroyBlock(level, carrier, pos)) {
                destroyed++;
                // Records whether the struck block itself was among those destroyed, which decides
                // whether the round can still rest on it.
                struckDestroyed |= pos.equals(center);
            }
        }
        if (destroyed == 0) return BreakResult.NONE;
        Vec3 location = hit.getLocation();
        level.sendParticles(ParticleTypes.EXPLOSION, location.x, location.y, location.z, 3, 0.5, 0.5, 0.5, 0);
        float volume = classify(payload) == Kind.NETHERITE_BLOCK ? 1.4F : 0.55F;
        level.playSound(null, center, SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, volume, 0.55F);
        return new BreakResult(destroyed, struckDestroyed);
    }

    /** Reacquire the first solid surface under the crater, searching down from two blocks above the hit. */
    @Nullable
    private static BlockHitResult freshCraterFloorHit(ServerLevel level, HitResult oldHit) {
        if (!(oldHit instanceof BlockHitResult blockHit)) return null;
        BlockPos start = blockHit.getBlockPos().above(2);
        // Checks 13 positions from two above down to ten below the struck block; the first
        // replaceable position over a sturdy top face wins. Struck at y 64, targets run from 66 to
        // 54 over supports 65 to 53. The new hit sits at the centre of that top face.
        for (int depth = 0; depth <= 12; depth++) {
            BlockPos target = start.below(depth);
            BlockPos support = target.below();
            if (level.getBlockState(target).canBeReplaced()
                    && level.getBlockState(support).isFaceSturdy(level, support, Direction.UP)) {
                return new BlockHitResult(Vec3.atCenterOf(support).add(0, 0.5, 0),
                        Direction.UP, support, false);
            }
        }
        return null;
    }

    /**
     * Used when the struck block vanished and nothing is left to bounce off: the item appears a
     * quarter block past the hit along the incoming direction, or below it if motion is near zero,
     * and drifts slowly forward and down.
     */
    private static void dropAfterTerrainChange(ServerLevel level, ItemStack payload,
                                               HitResult hit, Vec3 incoming) {
        Vec3 direction = incoming.lengthSqr() > 1.0E-10 ? incoming.normalize() : new Vec3(0, -1, 0);
        Vec3 position = hit.getLocation().add(direction.scale(0.25));
        ItemEntity dropped = new ItemEntity(level, position.x, position.y, position.z, payload.copyWithCount(1));
        dropped.setDeltaMovement(direction.scale(0.16).add(0, -0.04, 0));
        dropped.setDefaultPickUpDelay();
        level.addFreshEntity(dropped);
    }

    /**
     * NONE is the shared result for every case where nothing broke.
     */
    private record BreakResult(int destroyedBlocks, boolean struckBlockDestroyed) {
        private static final BreakResult NONE = new BreakResult(0, false);
    }

    /**
     * Matches the vanilla item, the common tag, or any item whose id path ends in
     * "netherite_ingot", in any namespace.
     */
    private static boolean isNetheriteIngot(ItemStack stack) {
        return stack.is(Items.NETHERITE_INGOT) || stack.is(COMMON_NETHERITE_INGOTS)
                || itemPath(stack).endsWith("netherite_ingot");
    }

    private static boolean isNetheriteStorageBlock(ItemStack stack) {
        return stack.is(Items.NETHERITE_BLOCK) || stack.is(COMMON_NETHERITE_STORAGE_BLOCKS)
                || itemPath(stack).endsWith("netherite_block");
    }

    private static String itemPath(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
    }

    /**
     * An entity hit takes anvil damage by speed; the anvil may degrade one step first, and a
     * damaged anvil degrades to an empty stack, so nothing is placed or dropped. Otherwise a
     * tangible anvil is placed on nearby ground facing its travel, or bounces as an item if it
     * cannot be placed.
     */
    private static void resolveAnvil(ServerLevel level, Projectile carrier, ItemStack payload,
                                     HitResult hit, double impactSpeed, boolean intangible) {
        if (hit instanceof EntityHitResult entityHit) {
            entityHit.getEntity().hurt(level.damageSources().anvil(carrier),
                    anvilDamageForSpeed(impactSpeed));
        }
        ItemStack result = payload.copyWithCount(1);
        if (level.random.nextFloat() < anvilDamageChanceForSpeed(impactSpeed)) {
            result = damageAnvil(result);
        }
        level.playSound(null, BlockPos.containing(hit.getLocation()), SoundEvents.ANVIL_LAND,
                SoundSource.BLOCKS, 1.4F, 0.75F);
        if (!intangible && !result.isEmpty()) {
            BlockPos target = groundPlacementTarget(level, hit);
            if (target != null
                    && placeAnvil(level, target, result, carrier.getDeltaMovement())) {
                return;
            }
            bounceIntact(level, result, hit, carrier.getDeltaMovement(), false);
        }
    }

    /**
     * One step of wear: anvil to chipped, chipped to damaged, damaged to empty. The new stack
     * carries none of the old stack's components.
     */
    private static ItemStack damageAnvil(ItemStack stack) {
        if (stack.is(Items.ANVIL)) return new ItemStack(Items.CHIPPED_ANVIL);
        if (stack.is(Items.CHIPPED_ANVIL)) return new ItemStack(Items.DAMAGED_ANVIL);
        return ItemStack.EMPTY;
    }

    /**
     * Places only anvil block items, into a replaceable spot where the anvil can survive.
     */
    private static boolean placeAnvil(ServerLevel level, BlockPos pos, ItemStack stack, Vec3 motion) {
        if (!(stack.getItem() instanceof BlockItem blockItem)
                || !(blockItem.getBlock() instanceof AnvilBlock anvil)
                || !level.getBlockState(pos).canBeReplaced()) return false;
        // The vertical component is zeroed, and the check below forces a horizontal facing because
        // AnvilBlock.FACING only accepts horizontal directions, falling back to NORTH.
        Direction facing = Direction.getApproximateNearest(motion.x, 0.0, motion.z);
        if (!facing.getAxis().isHorizontal()) facing = Direction.NORTH;
        BlockState state = anvil.defaultBlockState().setValue(AnvilBlock.FACING, facing);
        return state.canSurvive(level, pos) && level.setBlock(pos, state, Block.UPDATE_ALL);
    }

    /**
     * A living target gets Darkness for 240 ticks, 12 seconds, credited to the owner; a tangible
     * round also awards 2 to 6 experience at the hit point, since nextInt(5) gives 0 to 4. The
     * shard always shatters.
     */
    private static void resolveEchoShard(ServerLevel level, Projectile carrier,
                                         ItemStack payload, HitResult hit) {
        if (hit instanceof EntityHitResult entityHit && entityHit.getEntity() instanceof LivingEntity living) {
            living.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 240, 0), carrier.getOwner());
        }
        Vec3 position = hit.getLocation();
        if (!payload.has(DataComponents.INTANGIBLE_PROJECTILE)) {
            ExperienceOrb.award(level, position, 2 + level.random.nextInt(5));
        }
        shatter(level, payload, hit, 18, 0.08, SoundEvents.SCULK_CATALYST_BLOOM, 1.20F);
    }

    /**
     * Every living entity except the owner inside a box 2r wide and max(4, r) tall takes flat
     * speed-based damage; with radius 3 the box is 6 by 4 by 6. Then the ground shockwave and wind
     * burst start.
     */
    private static void resolveHeavyCore(ServerLevel level, Projectile carrier,
                                         ItemStack payload, HitResult hit,
                                         double impactSpeed, boolean intangible) {
        Vec3 location = hit.getLocation();
        ImpactWaveProfile profile = ImpactWaveProfile.heavyCore(impactSpeed);
        AABB damageArea = AABB.ofSize(location, profile.radius() * 2.0,
                Math.max(4.0, profile.radius()), profile.radius() * 2.0);
        float impactDamage = heavyCoreDamageForSpeed(impactSpeed);
        for (LivingEntity living : level.getEntitiesOfClass(
                LivingEntity.class, damageArea, entity -> entity != carrier.getOwner())) {
            living.hurt(level.damageSources().thrown(carrier, carrier.getOwner()), impactDamage);
        }
        // Intangible rounds pass no placement origin and disable the scheduled core placement;
        // otherwise the search starts one block above the hit.
        BlockPos placementSearchOrigin = intangible ? null : BlockPos.containing(location).above().immutable();
        boolean scheduleCorePlacement = !intangible;
        HeavyImpactWaveManager.startGroundShockwave(level, location, impactSpeed,
                carrier.getOwner() == null ? null : carrier.getOwner().getUUID(),
                placementSearchOrigin, scheduleCorePlacement);
        HeavyImpactWaveManager.startHeavyCoreWindBurst(level, location, impactSpeed);
    }

    /**
     * Item particles of the payload burst with a spread of 0.38 on each axis; count, particle
     * speed and pitch differ by kind, volume is always 1.
     */
    private static void shatter(ServerLevel level, ItemStack payload, HitResult hit,
                                int count, double speed, SoundEvent sound, float pitch) {
        Vec3 pos = hit.getLocation();
        ItemParticleOption particle = new ItemParticleOption(ParticleTypes.ITEM, payload.copyWithCount(1));
        level.sendParticles(particle, pos.x, pos.y, pos.z, count, 0.38, 0.38, 0.38, speed);
        level.playSound(null, BlockPos.containing(pos), sound, SoundSource.PLAYERS, 1.0F, pitch);
    }

    /**
     * Uses a one-item copy of the stack so the particle shows that exact item.
     */
    private static AmmoTrail itemFragments(ItemStack stack) {
        return AmmoTrail.fragments(
                new ItemParticleOption(ParticleTypes.ITEM, stack.copyWithCount(1)), 2);
    }

    /**
     * Reflects the incoming velocity about the surface normal (v - 2(v·n)n), keeps 32%, adds 0.16
     * upward and caps speed at 0.8. Falling straight down at 1 onto a floor gives (0, 0.32, 0) +
     * 0.16 = (0, 0.48, 0), under the cap.
     */
    private static void bounceIntact(ServerLevel level, ItemStack payload, HitResult hit,
                                     Vec3 incoming, boolean intangible) {
        if (intangible || payload.isEmpty()) return;
        Vec3 normal = impactNormal(hit);
        Vec3 reflected = incoming.subtract(normal.scale(2.0 * incoming.dot(normal))).scale(0.32);
        reflected = reflected.add(0.0, 0.16, 0.0);
        if (reflected.lengthSqr() > 0.64) reflected = reflected.normalize().scale(0.80);
        // Spawning 0.15 out along the normal keeps the item from starting inside the struck
        // surface.
        Vec3 position = hit.getLocation().add(normal.scale(0.15));
        ItemEntity dropped = new ItemEntity(level, position.x, position.y, position.z, payload.copyWithCount(1));
        dropped.setDeltaMovement(reflected);
        dropped.setDefaultPickUpDelay();
        level.addFreshEntity(dropped);
    }

    /**
     * A block hit uses its face direction; an entity hit points from the entity's centre to the
     * hit point, falling back to straight up when the two coincide.
     */
    private static Vec3 impactNormal(HitResult hit) {
        if (hit instanceof BlockHitResult blockHit) {
            Direction direction = blockHit.getDirection();
            return new Vec3(direction.getStepX(), direction.getStepY(), direction.getStepZ());
        }
        if (hit instanceof EntityHitResult entityHit) {
            Vec3 away = hit.getLocation().subtract(entityHit.getEntity().getBoundingBox().getCenter());
            return away.lengthSqr() > 1.0E-8 ? away.normalize() : new Vec3(0, 1, 0);
        }
        return new Vec3(0, 1, 0);
    }

    /**
     * A replaceable struck block, such as tall grass, is used itself; otherwise the neighbour on
     * the hit face.
     */
    private static BlockPos placementTarget(ServerLevel level, BlockHitResult hit) {
        BlockPos struck = hit.getBlockPos();
        return level.getBlockState(struck).canBeReplaced() ? struck : struck.relative(hit.getDirection());
    }

    /** A usable dropped block must rest on a real floor; crossed entities are not floors. */
    @Nullable
    private static BlockPos groundPlacementTarget(ServerLevel level, HitResult hit) {
        // A block hit is accepted only if its placement spot is replaceable; entity hits and
        // failed block spots fall through to the scan.
        if (hit instanceof BlockHitResult blockHit) {
            BlockPos candidate = placementTarget(level, blockHit);
            if (level.getBlockState(candidate).canBeReplaced()) return candidate;
        }
        // Scans nine support positions below the hit for a solid block with replaceable space
        // above it. A hit at y 70.3 starts at 71, so supports run from 70 down to 62 with
        // candidates one above each.
        BlockPos start = BlockPos.containing(hit.getLocation()).above();
        for (int offset = 0; offset <= 8; offset++) {
            BlockPos support = start.below(offset + 1);
            BlockPos candidate = support.above();
            if (!level.getBlockState(support).canBeReplaced() && level.getBlockState(candidate).canBeReplaced()) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Item tag in the "c" namespace for the given path.
     */
    private static TagKey<Item> commonTag(String path) {
        return TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("c", path));
    }
}
