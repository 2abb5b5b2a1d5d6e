/*
 * Turns a fired item into its flight trail, its entity payload, its expiry and its impact outcome.
 * Acceptance and trail lookup ask a chain of special ammunition handlers first and then fall back
 * to classify, which maps a stack to an AmmoKind through ordered checks where the first match
 * wins. launchEntityPayload builds a real vanilla entity for entity-backed kinds, copies the
 * carrier's position and motion onto it and mounts it on the carrier. handleImpact offers a hit to
 * each special handler in a fixed order, stops at the first one that handles it, and otherwise
 * resolves buckets, tools, spears, name tags, blocks and tagged items in this class. Impact work
 * uses a one-item copy of the ammunition, and anything left behind is spawned as a new single-item
 * entity.
 */
package com.valvavio.qianhongintuitive.ammo;

import com.valvavio.qianhongintuitive.QianhongIntuitiveShooting;
import com.valvavio.qianhongintuitive.ammo.special.BrittlePayloadAmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.special.ColorMusicLecternAmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.special.ConsumableBlockAmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.special.ExplosivePayloadAmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.special.FishingRodGrappleManager;
import com.valvavio.qianhongintuitive.ammo.special.FuelAmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.special.HeavyImpactWaveManager;
import com.valvavio.qianhongintuitive.ammo.special.LooseItemAmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.special.MaterialHeavyAmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.special.SlimeBallAmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.special.SpecialAmmoSounds;
import com.valvavio.qianhongintuitive.ammo.special.StringAmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.special.VanillaUtilityAmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.special.WitherSkullShotPolicy;
import com.valvavio.qianhongintuitive.ammo.special.WorldUtilityAmmoBehaviors;
import com.valvavio.qianhongintuitive.entity.IntuitiveProjectile;
import com.valvavio.qianhongintuitive.mixin.ProjectileInvoker;
import com.valvavio.qianhongintuitive.registry.ModItemTags;
import com.valvavio.qianhongintuitive.world.ProjectileWorldModificationRules;

import javax.annotation.Nullable;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.StructureTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Bucketable;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EyeOfEnder;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.entity.projectile.hurtingprojectile.WitherSkull;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEgg;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownLingeringPotion;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BoatItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DispensibleContainerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MinecartItem;
import net.minecraft.world.item.ProjectileItem;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.KineticWeapon;
import net.minecraft.world.item.component.PiercingWeapon;
import net.minecraft.world.item.component.UseRemainder;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.IShearable;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;

/**
 * 将发射的载荷与原版已经存在的投掷物、弹药和工具语义连接起来。
 * 这里以副本的方式处理载荷。
 */
public final class AmmoBehaviors {
    /**
     * Describes how the carrier must be routed after a special ammunition
     * handles an impact.
     */
    public record ImpactResult(
            boolean handled,
            boolean terminateProjectile,
            boolean preserveGuidance,
            boolean preserveMotion) {
        /**
         * Ends the carrier's flight and keeps neither guidance nor motion. Most resolvers in this
         * class return this after they drop, place or dissolve the payload.
         */
        public static final ImpactResult HANDLED_TERMINATE =
                new ImpactResult(true, true, false, false);
        /**
         * Keeps the carrier alive with its current motion but without guidance.
         * resolveBlockPayload returns this after a light block has hit an entity and ricocheted.
         */
        public static final ImpactResult HANDLED_RICOCHET =
                new ImpactResult(true, false, false, true);
        /** Keeps the carrier alive with its guidance preserved. */
        public static final ImpactResult HANDLED_CONTINUE =
                new ImpactResult(true, false, true, false);
        /**
         * All four flags are false, so callers treat the hit as unclaimed and move on to their own
         * default impact handling.
         */
        public static final ImpactResult NOT_HANDLED =
                new ImpactResult(false, false, false, false);

        /**
         * Shorthand that leaves both preserve flags false. Because records compare by their
         * components, new ImpactResult(true, true) equals HANDLED_TERMINATE.
         */
        public ImpactResult(boolean handled, boolean terminateProjectile) {
            this(handled, terminateProjectile, false, false);
        }
    }

    /** 通用的直觉射击载荷标签。 */
    public static final TagKey<Item> INTUITIVE_AMMO =
            TagKey.create(Registries.ITEM,
                    Identifier.fromNamespaceAndPath("qianhong_intuitive_shooting", "intuitive_ammo"));

    /** 可回收的直觉射击载荷标签。 */
    public static final TagKey<Item> RETURNABLE_INTUITIVE_AMMO =
            TagKey.create(Registries.ITEM,
                    Identifier.fromNamespaceAndPath("qianhong_intuitive_shooting", "returnable_intuitive_ammo"));

    /**
     * Fuse given to primed TNT payloads. At the standard 20 ticks per second, 60 ticks is three
     * seconds after launch.
     */
    private static final int TNT_FUSE_TICKS = 60;

    /**
     * Static helpers only, so no instances are made.
     */
    private AmmoBehaviors() {
    }

    /**
     * Decides whether a stack may be loaded as ammunition. Name tags and crossbows return at once,
     * so no later handler is asked about them. An unnamed name tag or an empty crossbow is refused
     * even if some special handler would take it.
     */
    public static boolean isSupported(ItemStack stack) {
        // Only a named name tag can be fired.
        if (stack.is(Items.NAME_TAG)) {
            return stack.has(DataComponents.CUSTOM_NAME);
        }
        // A crossbow is only ammunition while it holds charged projectiles.
        if (stack.getItem() instanceof CrossbowItem) {
            // A crossbow with no CHARGED_PROJECTILES component falls back to
            // ChargedProjectiles.EMPTY, so it counts the same as an unloaded one.
            return !stack.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY).isEmpty();
        }
        // Short-circuit OR: the first handler that claims the stack wins. classify runs last and
        // only when every special handler has declined.
        return StringAmmoBehaviors.isSupported(stack)
                || StringFlightPolicy.isLooseLightweight(stack)
                || LooseItemAmmoBehaviors.isSupported(stack)
                || FuelAmmoBehaviors.isFuel(stack)
                || SlimeBallAmmoBehaviors.isBouncingGlob(stack)
                || BrittlePayloadAmmoBehaviors.isSupported(stack)
                || ExplosivePayloadAmmoBehaviors.isSupported(stack)
                || ColorMusicLecternAmmoBehaviors.isSupported(stack)
                || WorldUtilityAmmoBehaviors.isSupported(stack)
                || VanillaUtilityAmmoBehaviors.isSupported(stack)
                || ConsumableBlockAmmoBehaviors.isSupported(stack)
                || MaterialHeavyAmmoBehaviors.isSupported(stack)
                || DynamicProjectileBehaviors.isSupported(stack)
                || classify(stack) != AmmoKind.UNSUPPORTED;
    }

    /**
     * Maps a stack to one AmmoKind by testing in a fixed order and returning the first match, so
     * order decides overlaps. A block item that also carries the intuitive_ammo tag becomes BLOCK,
     * because the BlockItem test comes before the tag fallbacks. An item with a TOOL component
     * becomes MINING_TOOL even if it is also a BlockItem.
     */
    public static AmmoKind classify(ItemStack stack) {
        // Empty stacks are rejected before any item or tag lookup.
        if (stack.isEmpty()) return AmmoKind.UNSUPPORTED;
        Item item = stack.getItem();
        // Slime balls and magma cream are tested first, so they keep their own kinds whatever tags
        // they carry.
        if (SlimeBallAmmoBehaviors.isSlimeBall(stack)) return AmmoKind.SLIME_BALL;
        if (SlimeBallAmmoBehaviors.isMagmaCream(stack)) return AmmoKind.MAGMA_CREAM;
        // Accepts subclasses of ArrowItem and also any item in the arrows tag. launchEntityPayload
        // handles tagged non-ArrowItem items separately.
        if (item instanceof ArrowItem || stack.is(ItemTags.ARROWS)) return AmmoKind.ARROW;
        if (stack.is(Items.FIREWORK_ROCKET)) return AmmoKind.FIREWORK;
        if (stack.is(Items.SNOWBALL)) return AmmoKind.SNOWBALL;
        if (stack.is(Items.EGG)) return AmmoKind.EGG;
        // Accepts the vanilla pearl and anything in the common ender pearls tag.
        if (stack.is(Items.ENDER_PEARL) || stack.is(Tags.Items.ENDER_PEARLS)) return AmmoKind.ENDER_PEARL;
        if (stack.is(Items.ENDER_EYE)) return AmmoKind.ENDER_EYE;
        if (stack.is(Items.END_CRYSTAL)) return AmmoKind.END_CRYSTAL;
        if (stack.is(Items.TNT)) return AmmoKind.TNT;
        // Any SpawnEggItem, whatever entity it spawns. The entity type is read from the stack at
        // launch time.
        if (item instanceof SpawnEggItem) return AmmoKind.SPAWN_EGG;
        // Minecarts and boats are found by class or tag. Launch later finds their entity type
        // under the item's own registry id.
        if (item instanceof MinecartItem || stack.is(ModItemTags.MINECARTS)) return AmmoKind.MINECART;
        if (item instanceof BoatItem
                || stack.is(ItemTags.BOATS)
                || stack.is(ItemTags.CHEST_BOATS)) {
            return AmmoKind.BOAT;
        }
        // The empty-bucket tag is tested before the filled-bucket checks, so an empty bucket is
        // never read as a container of fluid.
        if (stack.is(Tags.Items.BUCKETS_EMPTY)) return AmmoKind.EMPTY_BUCKET;
        if (isWaterBucket(stack)) return AmmoKind.WATER_BUCKET;
        if (isLavaBucket(stack)) return AmmoKind.LAVA_BUCKET;
        // Powder snow buckets get the generic container kind. Only they receive the powder snow
        // trail in trailProfile.
        if (stack.is(ModItemTags.POWDER_SNOW_BUCKETS)) return AmmoKind.CONTAINER_BUCKET;
        // Any other filled DispensibleContainerItem is treated as a bucket
        // variant, even without a bucket tag.
        if (!stack.is(Items.BUCKET) && item instanceof DispensibleContainerItem) {
            return AmmoKind.CONTAINER_BUCKET;
        }
        // Splash and lingering potions each launch as their own thrown entity.
        if (stack.is(Items.SPLASH_POTION)) return AmmoKind.SPLASH_POTION;
        if (stack.is(Items.LINGERING_POTION)) return AmmoKind.LINGERING_POTION;
        // Only the wither skeleton skull item maps to the wither skull kind. Other skulls go on to
        // the later checks.
        if (stack.is(Items.WITHER_SKELETON_SKULL)) return AmmoKind.WITHER_SKULL;
        // Fishing rods are recognised by the grapple manager's own test, not by a tag here.
        if (FishingRodGrappleManager.isFishingRod(stack)) return AmmoKind.FISHING_ROD;
        // Only the vanilla trident item gets the trident kind.
        if (stack.is(Items.TRIDENT)) return AmmoKind.TRIDENT;
        // Repeats the named-tag rule from isSupported because classify can also be called
        // directly.
        if (stack.is(Items.NAME_TAG)) {
            return stack.has(DataComponents.CUSTOM_NAME)
                    ? AmmoKind.NAME_TAG : AmmoKind.UNSUPPORTED;
        }
        // Spears are recognised by the vanilla tag or this mod's tag. They come before the tool
        // check, so a spear that also carries a TOOL component stays SPEAR.
        if (stack.is(ItemTags.SPEARS) || stack.is(ModItemTags.SPEARS)) {
            return AmmoKind.SPEAR;
        }
        // Anything with a TOOL component or a mining tag counts as a mining tool. Hoes and shears
        // therefore land here and can till or cut when they hit.
        if (stack.has(DataComponents.TOOL) || stack.is(ItemTags.PICKAXES) || stack.is(ItemTags.AXES)
                || stack.is(Tags.Items.MINING_TOOL_TOOLS) || stack.is(ModItemTags.MINING_TOOLS)) {
            return AmmoKind.MINING_TOOL;
        }
        // Any remaining block item is placed as a block on impact.
        if (item instanceof BlockItem) return AmmoKind.BLOCK;
        // A ProjectileItem supplies its own Projectile, so it is launched as a
        // real payload entity.
        if (item instanceof ProjectileItem) return AmmoKind.CUSTOM_PROJECTILE;
        // Last fallback: tagged ammunition and items that special handlers call loose,
        // lightweight, fuel or generic-impact become TAGGED_GENERIC. At impact they are dropped,
        // or worn and then dropped.
        if (stack.is(INTUITIVE_AMMO)
                || stack.is(RETURNABLE_INTUITIVE_AMMO)
                || stack.is(ModItemTags.CROSSBOW_AMMUNITION)
                || LooseItemAmmoBehaviors.isSupported(stack)
                || StringFlightPolicy.isLooseLightweight(stack)
                || FuelAmmoBehaviors.isFuel(stack)
                || WorldUtilityAmmoBehaviors.usesGenericLooseImpact(stack)) return AmmoKind.TAGGED_GENERIC;
        // Nothing matched, so the stack is neither launched nor resolved here.
        return AmmoKind.UNSUPPORTED;
    }

    /**
     * A payload clears leaves while flying when it can till like a hoe or dig like shears. An
     * empty stack is never a cutter.
     */
    public static boolean clearsLeavesInFlight(ItemStack stack) {
        return !stack.isEmpty()
                && (stack.canPerformAction(ItemAbilities.HOE_TILL)
                        || stack.canPerformAction(ItemAbilities.SHEARS_DIG));
    }

    /**
     * Defines which blocks a payload may cut along its path. A hoe or shears may
     * clear leaves, and shears may also cut foliage, webs and tripwire.
     */
    public static boolean canCutBlockAlongPath(ItemStack stack, BlockState state) {
        // For leaves only the hoe-or-shears test applies. A hoe can clear leaves but none of the
        // other blocks listed below.
        if (state.is(BlockTags.LEAVES)) return clearsLeavesInFlight(stack);
        // Every non-leaf block in the list needs the shears dig ability.
        if (!stack.canPerformAction(ItemAbilities.SHEARS_DIG)) return false;
        // A fixed list of soft foliage, webs and tripwire that shears may cut. Other blocks stop
        // the payload.
        return state.is(Blocks.COBWEB)
                || state.is(Blocks.SHORT_GRASS)
                || state.is(Blocks.TALL_GRASS)
                || state.is(Blocks.FERN)
                || state.is(Blocks.LARGE_FERN)
                || state.is(Blocks.DEAD_BUSH)
                || state.is(Blocks.HANGING_ROOTS)
                || state.is(Blocks.VINE)
                || state.is(Blocks.GLOW_LICHEN)
                || state.is(Blocks.SEAGRASS)
                || state.is(Blocks.TALL_SEAGRASS)
                || state.is(Blocks.TRIPWIRE);
    }

    /**
     * Only the particle of the full trail profile. It can be null when the chosen profile has no
     * particle.
     */
    @Nullable
    public static ParticleOptions trail(ItemStack stack) {
        return trailProfile(stack).particle();
    }

    /**
     * Asks the special handlers in a fixed order and returns the first non-null profile. Some
     * handlers return null for stacks they don't cover, and others are asked only after their
     * isSupported test passes. If none answers, the classify switch below picks a default.
     */
    public static AmmoTrail trailProfile(ItemStack stack) {
        AmmoTrail stringTrail = StringAmmoBehaviors.trailProfile(stack);
        if (stringTrail != null) return stringTrail;
        AmmoTrail looseItemTrail = LooseItemAmmoBehaviors.trailProfile(stack);
        if (looseItemTrail != null) return looseItemTrail;
        if (SlimeBallAmmoBehaviors.isBouncingGlob(stack)) return SlimeBallAmmoBehaviors.trailProfile(stack);
        AmmoTrail explosiveTrail = ExplosivePayloadAmmoBehaviors.trailProfile(stack);
        if (explosiveTrail != null) return explosiveTrail;
        AmmoTrail brittleTrail = BrittlePayloadAmmoBehaviors.trailProfile(stack);
        if (brittleTrail != null) return brittleTrail;
        AmmoTrail dynamicTrail = DynamicProjectileBehaviors.trailProfile(stack);
        if (dynamicTrail != null) return dynamicTrail;
        if (ColorMusicLecternAmmoBehaviors.isSupported(stack)) {
            return ColorMusicLecternAmmoBehaviors.trailProfile(stack);
        }
        AmmoTrail worldUtilityTrail = WorldUtilityAmmoBehaviors.trailProfile(stack);
        if (worldUtilityTrail != null) return worldUtilityTrail;
        AmmoTrail utilityTrail = VanillaUtilityAmmoBehaviors.trailProfile(stack);
        if (utilityTrail != null) return utilityTrail;
        if (ConsumableBlockAmmoBehaviors.isSupported(stack)) {
            return ConsumableBlockAmmoBehaviors.trailProfile(stack);
        }
        if (MaterialHeavyAmmoBehaviors.isSupported(stack)) {
            return MaterialHeavyAmmoBehaviors.trailProfile(stack);
        }
        // Fallback trails by kind, for stacks that no special handler gave a profile.
        return switch (classify(stack)) {
            case ARROW -> AmmoTrail.ARROW_LIKE;
            case SNOWBALL -> AmmoTrail.SNOWBALL;
            case ENDER_PEARL -> AmmoTrail.ENDER_PEARL;
            case ENDER_EYE -> AmmoTrail.NONE;
            case SLIME_BALL, MAGMA_CREAM -> SlimeBallAmmoBehaviors.trailProfile(stack);
            case WATER_BUCKET -> AmmoTrail.WATER;
            case LAVA_BUCKET -> AmmoTrail.LAVA;
            // Only powder snow buckets get a trail. Other container buckets fly without particles.
            case CONTAINER_BUCKET -> stack.is(ModItemTags.POWDER_SNOW_BUCKETS)
                    ? AmmoTrail.POWDER_SNOW : AmmoTrail.NONE;
            case TNT -> AmmoTrail.TNT;
            // Native projectile items get a trail only for three vanilla items: flame for fire
            // charges, enchant particles for experience bottles, and none for wind charges or
            // anything else.
            case CUSTOM_PROJECTILE -> {
                if (stack.is(Items.FIRE_CHARGE)) yield new AmmoTrail(ParticleTypes.FLAME, 2);
                if (stack.is(Items.WIND_CHARGE)) yield AmmoTrail.NONE;
                if (stack.is(Items.EXPERIENCE_BOTTLE)) yield new AmmoTrail(ParticleTypes.ENCHANT, 1);
                yield AmmoTrail.NONE;
            }
            // The potion trail takes its colour from the stack's potion contents. A potion with no
            // contents uses PotionContents.EMPTY.
            case SPLASH_POTION, LINGERING_POTION -> AmmoTrail.potion(
                    stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).getColor());
            case FIREWORK -> AmmoTrail.FIREWORK;
            // Every other kind, such as blocks, tools, buckets and name tags, flies without a
            // trail.
            default -> AmmoTrail.NONE;
        };
    }

    /**
     * 读取载荷物品上的“无碰撞”组件。
     */
    public static boolean isIntangible(ItemStack stack) {
        // Only the presence of the component matters. Its value is not read.
        return stack.has(DataComponents.INTANGIBLE_PROJECTILE);
    }

    /**
     * Lists the 17 kinds that become a real entity riding the carrier. Buckets, tools, spears,
     * name tags, blocks, slime kinds and tagged generic items are instead resolved by
     * handleImpact.
     */
    public static boolean usesRealEntityPayload(AmmoKind kind) {
        return switch (kind) {
            case ARROW, SNOWBALL, ENDER_PEARL, ENDER_EYE, TNT, CUSTOM_PROJECTILE,
                    SPLASH_POTION, LINGERING_POTION, FIREWORK, EGG, END_CRYSTAL,
                    SPAWN_EGG, MINECART, BOAT, WITHER_SKULL, FISHING_ROD, TRIDENT -> true;
            default -> false;
        };
    }

    /**
     * 创建真正的原版投掷物、箭矢或载具，并让它骑乘在发射的投射物上。
     * 所有权沿用投射物的所有者。
     */
    @Nullable
    public static Entity launchEntityPayload(Projectile carrier, ItemStack ammunition) {
        // Convenience overload with no weapon and no critical flag. An arrow payload then gets a
        // null weapon in createArrow and no weapon customisation.
        return launchEntityPayload(carrier, ammunition, ItemStack.EMPTY, false);
    }

    /**
     * Builds the payload entity, places it at the carrier with the carrier's motion, adds it to
     * the level and mounts it on the carrier. It returns null off the server, when the carrier
     * already has a passenger, for kinds without an entity, when creation fails, or when adding or
     * mounting fails.
     */
    @Nullable
    public static Entity launchEntityPayload(
            Projectile carrier, ItemStack ammunition, ItemStack weapon, boolean critical) {
        // A carrier that already carries a passenger gets nothing new, so each carrier holds at
        // most one payload entity.
        if (!(carrier.level() instanceof ServerLevel level) || !carrier.getPassengers().isEmpty()) {
            return null;
        }
        // Works on a one-item copy, so the caller's stack is neither shrunk nor changed here.
        ItemStack originalPayload = ammunition.copyWithCount(1);
        // The kind comes from the unsanitised copy. Stripping container data below cannot change
        // the branch that is taken.
        AmmoKind kind = classify(originalPayload);
        // Intangible minecarts and boats must not carry container contents.
        ItemStack payload = sanitizeIntangibleEntityContents(originalPayload, kind);
        // The owner is read twice: as a Player for player-only hooks such as advancements, and as
        // a LivingEntity for constructors that need a shooter. Either may be null.
        Player player = carrier.getOwner() instanceof Player owner ? owner : null;
        LivingEntity livingOwner = carrier.getOwner() instanceof LivingEntity living ? living : null;
        Vec3 pos = carrier.position();
        // Set by branches whose entity is already in the level, so the later addFreshEntity is
        // skipped for them.
        boolean alreadyAdded = false;
        Entity spawned = switch (kind) {
            // Arrows need a living shooter. An item in the arrows tag that is not an ArrowItem is
            // built through the vanilla arrow item's createArrow, with the payload stack as its
            // item.
            case ARROW -> {
                if (livingOwner == null) yield null;
                ArrowItem arrowItem = payload.getItem() instanceof ArrowItem arrow
                        ? arrow : (ArrowItem) Items.ARROW;
                AbstractArrow arrowEntity = arrowItem.createArrow(
                        level, payload.copy(), livingOwner, weapon.isEmpty() ? null : weapon);
                // A bow or crossbow weapon may replace the arrow through its customArrow hook
                // before the crit flag and hit sound are set.
                if (weapon.getItem() instanceof ProjectileWeaponItem projectileWeapon) {
                    arrowEntity = projectileWeapon.customArrow(arrowEntity, payload, weapon);
                }
                // The crit flag comes from the caller. Every arrow payload uses the crossbow hit
                // sound, whatever launched it.
                arrowEntity.setCritArrow(critical);
                arrowEntity.setSoundEvent(SoundEvents.CROSSBOW_HIT);
                yield arrowEntity;
            }
            // The snowball is built at the carrier and gets the carrier's owner, even when that
            // owner is not a living entity.
            case SNOWBALL -> {
                Snowball snowball = new Snowball(level, pos.x, pos.y, pos.z, payload);
                snowball.setOwner(carrier.getOwner());
                snowball.setItem(payload);
                yield snowball;
            }
            // With a living owner the owner-aware constructor is used; otherwise a bare pearl is
            // made from its entity type. The owner and item are then set in both cases.
            case ENDER_PEARL -> {
                ThrownEnderpearl pearl = livingOwner == null
                        ? new ThrownEnderpearl(EntityType.ENDER_PEARL, level)
                        : new ThrownEnderpearl(level, livingOwner, payload);
                pearl.setOwner(carrier.getOwner());
                pearl.setItem(payload);
                yield pearl;
            }
            // The eye looks for the nearest eye-of-ender structure within a search radius of 100
            // from the carrier's block. If there is none, no eye is launched and the method
            // returns null.
            case ENDER_EYE -> {
                var stronghold = level.findNearestMapStructure(
                        StructureTags.EYE_OF_ENDER_LOCATED, carrier.blockPosition(), 100, false);
                if (stronghold == null) yield null;
                EyeOfEnder eye = new EyeOfEnder(level, pos.x, pos.y, pos.z);
                eye.setItem(payload);
                // The eye is pointed at the centre of the found structure. Later its motion is set
                // to zero and it is not mounted, so it flies by its own logic.
                eye.signalTo(Vec3.atCenterOf(stronghold));
                level.gameEvent(GameEvent.PROJECTILE_SHOOT, eye.position(), GameEvent.Context.of(carrier.getOwner()));
                if (player instanceof ServerPlayer serverPlayer) {
                    CriteriaTriggers.USED_ENDER_EYE.trigger(serverPlayer, stronghold);
                }
                // The launch sound plays only when the special-sound helper says this carrier owns
                // the cue, so two sounds are not heard for one shot.
                if (SpecialAmmoSounds.ownsImpactCue(carrier, payload)) {
                    level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.ENDER_EYE_LAUNCH,
                            SoundSource.NEUTRAL, 1.0F, Mth.lerp(level.random.nextFloat(), 0.33F, 0.5F));
                }
                yield eye;
            }
            // Primed TNT takes the living owner, which may be null, as its igniter. Its fuse is
            // set to TNT_FUSE_TICKS.
            case TNT -> {
                PrimedTnt tnt = new PrimedTnt(level, pos.x, pos.y, pos.z, livingOwner);
                tnt.setFuse(TNT_FUSE_TICKS);
                SpecialAmmoSounds.playPrimedTnt(level, carrier, payload);
                yield tnt;
            }
            // Let the item create its own native projectile.
            case CUSTOM_PROJECTILE -> {
                // A stack that is not a ProjectileItem at this point yields no entity.
                if (!(payload.getItem() instanceof ProjectileItem projectileItem)) yield null;
                // The item's asProjectile needs a facing. It is the approximate nearest direction
                // to the carrier's motion; for example, motion (0.1, -0.5, 0.0) gives DOWN. Motion
                // whose squared length is below 1e-10 uses SOUTH.
                Vec3 motion = carrier.getDeltaMovement();
                // Without motion, fall back to a fixed facing.
                Direction direction = motion.lengthSqr() < 1.0E-10
                        ? Direction.SOUTH
                        : Direction.getApproximateNearest(motion.x, motion.y, motion.z);
                Projectile projectile;
                try {
                    // A RuntimeException thrown here is logged with the item's registry id and
                    // turned into a null result. The launch then stops quietly and is not aborted
                    // by the exception.
                    projectile = projectileItem.asProjectile(level, pos, payload, direction);
                } catch (RuntimeException exception) {
                    // Third-party projectile creation may fail.
                    QianhongIntuitiveShooting.LOGGER.warn(
                            "ProjectileItem {} failed to create its native projectile",
                            BuiltInRegistries.ITEM.getKey(payload.getItem()), exception);
                    yield null;
                }
                // A null projectile from the item is handled the same as a failed creation.
                if (projectile == null) yield null;
                projectile.setOwner(carrier.getOwner());
                yield projectile;
            }
            // One branch serves both potion kinds and picks the splash or lingering entity by
            // kind. Both receive the carrier's owner.
            case SPLASH_POTION, LINGERING_POTION -> {
                Projectile potion = kind == AmmoKind.SPLASH_POTION
                        ? new ThrownSplashPotion(level, pos.x, pos.y, pos.z, payload)
                        : new ThrownLingeringPotion(level, pos.x, pos.y, pos.z, payload);
                potion.setOwner(carrier.getOwner());
                yield potion;
            }
            // The rocket is built with the carrier's owner and the payload stack. It is silenced
            // unless this carrier owns the impact sound cue.
            case FIREWORK -> {
                FireworkRocketEntity firework = new FireworkRocketEntity(
                        level, payload, carrier.getOwner(), pos.x, pos.y, pos.z, true);
                firework.setSilent(!SpecialAmmoSounds.ownsImpactCue(carrier, payload));
                yield firework;
            }
            // The egg mirrors the snowball path: it is placed at the carrier and given the
            // carrier's owner and the payload item.
            case EGG -> {
                ThrownEgg egg = new ThrownEgg(level, pos.x, pos.y, pos.z, payload);
                egg.setOwner(carrier.getOwner());
                egg.setItem(payload);
                yield egg;
            }
            // The crystal is configured from the stack's data, using the shooting player when
            // there is one, and its base plate is hidden.
            case END_CRYSTAL -> {
                EndCrystal crystal = new EndCrystal(level, pos.x, pos.y, pos.z);
                EntityType.createDefaultStackConfig(level, payload, player).accept(crystal);
                crystal.setShowBottom(false);
                yield crystal;
            }
            // The spawn egg's entity type creates and adds its own entity. Hence alreadyAdded is
            // set, and a null spawn result ends the launch.
            case SPAWN_EGG -> {
                if (!(payload.getItem() instanceof SpawnEggItem egg)) yield null;
                // The spawn-egg entity type spawns and adds the entity itself.
                alreadyAdded = true;
                yield egg.getType(payload).spawn(level, payload, player,
                        BlockPos.containing(pos), EntitySpawnReason.SPAWN_ITEM_USE, false, false);
            }
            // The entity type is looked up under the same registry id as the item, for example an
            // item minecraft:oak_boat needs an entity type minecraft:oak_boat. An item with no
            // matching entity type yields null.
            case MINECART, BOAT -> {
                Identifier itemId = BuiltInRegistries.ITEM.getKey(payload.getItem());
                EntityType<?> entityType = BuiltInRegistries.ENTITY_TYPE.getOptional(itemId).orElse(null);
                if (entityType == null) yield null;
                Entity entity = entityType.create(level, EntitySpawnReason.SPAWN_ITEM_USE);
                if (entity == null) yield null;
                // The default stack configuration copies the stack's data onto the new vehicle.
                // For intangible payloads the stack has already lost its container contents.
                EntityType.createDefaultStackConfig(level, payload, player).accept(entity);
                yield entity;
            }
            // A wither skull needs a living owner. It flies along the carrier's normalised motion,
            // or along the owner's view vector when the carrier is almost still.
            case WITHER_SKULL -> {
                if (livingOwner == null) yield null;
                Vec3 motion = carrier.getDeltaMovement();
                Vec3 direction = motion.lengthSqr() > 1.0E-10
                        ? motion.normalize() : livingOwner.getViewVector(1.0F);
                WitherSkull skull = new WitherSkull(level, livingOwner, direction);
                skull.setOwner(carrier.getOwner());
                // Whether the skull is the dangerous variant is left to the policy class, which is
                // given the level's difficulty and one random float.
                skull.setDangerous(WitherSkullShotPolicy.isDangerous(
                        level.getDifficulty(), level.random.nextFloat()));
                yield skull;
            }
            // A hook needs a player owner. player.fishing is saved before construction and put
            // back afterwards, so whatever the constructor assigns, the player keeps the hook they
            // already had.
            case FISHING_ROD -> {
                if (player == null) yield null;
                FishingHook previous = player.fishing;
                FishingHook hook = new FishingHook(player, level, 0, 0);
                player.fishing = previous;
                // The hook is registered as a managed visual so the grapple manager can recognise
                // it later.
                FishingRodGrappleManager.markManagedVisualHook(hook);
                yield hook;
            }
            // With a living owner the owner-aware constructor is used, otherwise a position-only
            // trident. The carrier's owner is set in both cases.
            case TRIDENT -> {
                ThrownTrident trident = livingOwner == null
                        ? new ThrownTrident(level, pos.x, pos.y, pos.z, payload)
                        : new ThrownTrident(level, livingOwner, payload);
                trident.setOwner(carrier.getOwner());
                yield trident;
            }
            // Kinds that have no entity form produce nothing.
            default -> null;
        };
        // Every failed or unsupported branch stops here before anything touches the level.
        if (spawned == null) return null;
        // The entity is marked as a fired payload and given the nested-crossbow state while it is
        // still outside the level.
        ProjectileWorldModificationRules.markFiredPayload(spawned);
        NestedCrossbowShooting.propagate(carrier, spawned);
        // The entity starts exactly at the carrier.
        spawned.setPos(pos);
        // 复制外层投射物的运动速度；末影之眼自行飞行。
        spawned.setDeltaMovement(kind == AmmoKind.ENDER_EYE ? Vec3.ZERO : carrier.getDeltaMovement());
        // The projectile is flagged as already shot through the mixin accessor.
        if (spawned instanceof Projectile projectile) {
            ((ProjectileInvoker) projectile).qianhong$setHasBeenShot(true);
        }
        // A tangible arrow fired by a creative-mode player can be picked up in creative only, so
        // it does not hand out free arrows.
        if (spawned instanceof AbstractArrow arrow
                && (!isIntangible(originalPayload)
                && player != null
                && isCreativeMode(player))) {
            arrow.pickup = AbstractArrow.Pickup.CREATIVE_ONLY;
        }
        // The intangible marker records the original, unsanitised payload, not the copy stripped
        // of container data.
        if (isIntangible(originalPayload)) {
            IntangibleEntityPayloads.mark(spawned, originalPayload);
        }
        // Tridents get their extra behaviour set up from the original payload and the carrier's
        // owner.
        if (spawned instanceof ThrownTrident trident) {
            TridentProjectileSemantics.initialize(trident, originalPayload, carrier.getOwner());
        }
        // Spawn-egg entities are already in the level.
        if (!alreadyAdded && !level.addFreshEntity(spawned)) {
            // If the level refuses the new entity, nothing is mounted and null is returned.
            return null;
        }
        // The eye is in the level but deliberately never rides the carrier.
        if (kind == AmmoKind.ENDER_EYE) {
            // The eye flies on its own and does not ride the carrier.
            return spawned;
        }
        // The mount is forced. If it still fails, the entity is discarded so it does not linger in
        // the level without a carrier.
        if (!spawned.startRiding(carrier, true, true)) {
            spawned.discard();
            return null;
        }
        // Vehicles, crystals and spawned mobs raise an entity-place game event at the carrier
        // position. Projectiles do not.
        if (!(spawned instanceof Projectile)) {
            level.gameEvent(carrier.getOwner(), GameEvent.ENTITY_PLACE, pos);
        }
        return spawned;
    }

    /**
     * Returns a one-item copy. Only intangible minecarts and boats lose their container contents
     * and loot table, so a weightless copy cannot bring stored items into the world. Every other
     * stack keeps all its data.
     */
    private static ItemStack sanitizeIntangibleEntityContents(
            ItemStack payload, AmmoKind kind) {
        ItemStack sanitized = payload.copyWithCount(1);
        if (isIntangible(payload) && (kind == AmmoKind.MINECART || kind == AmmoKind.BOAT)) {
            sanitized.remove(DataComponents.CONTAINER);
            sanitized.remove(DataComponents.CONTAINER_LOOT);
        }
        return sanitized;
    }

    /**
     * Uses the carrier's current speed as the impact speed.
     */
    public static ImpactResult handleImpact(Projectile carrier, ItemStack ammo, @Nullable ItemStack weapon, HitResult hit) {
        return handleImpact(carrier, ammo, weapon, hit, carrier.getDeltaMovement().length());
    }

    /**
     * Resolves a hit. Client-side calls and misses return NOT_HANDLED. Otherwise eleven special
     * handlers are asked in order and the first handled result is returned as it is. Only if all
     * decline does the classify-based resolution below run.
     */
    public static ImpactResult handleImpact(
            Projectile carrier,
            ItemStack ammo,
            @Nullable ItemStack weapon,
            HitResult hit,
            double impactSpeed) {
        if (!(carrier.level() instanceof ServerLevel level) || hit.getType() == HitResult.Type.MISS) {
            return ImpactResult.NOT_HANDLED;
        }
        // The order matters: an ammunition that several handlers would accept is resolved by the
        // earliest one, starting with fuel and the fishing rod grapple.
        ImpactResult special = FuelAmmoBehaviors.handleImpact(carrier, ammo, hit);
        if (special.handled()) return special;
        special = FishingRodGrappleManager.handleImpact(carrier, ammo, hit);
        if (special.handled()) return special;
        special = ExplosivePayloadAmmoBehaviors.handleImpact(carrier, ammo, hit);
        if (special.handled()) return special;
        special = BrittlePayloadAmmoBehaviors.handleImpact(carrier, ammo, hit);
        if (special.handled()) return special;
        special = ColorMusicLecternAmmoBehaviors.handleImpact(carrier, ammo, hit);
        if (special.handled()) return special;
        special = WorldUtilityAmmoBehaviors.handleImpact(carrier, ammo, hit);
        if (special.handled()) return special;
        special = VanillaUtilityAmmoBehaviors.handleImpact(carrier, ammo, hit);
        if (special.handled()) return special;
        special = StringAmmoBehaviors.handleImpact(carrier, ammo, hit);
        if (special.handled()) return special;
        special = LooseItemAmmoBehaviors.handleImpact(carrier, ammo, hit);
        if (special.handled()) return special;
        special = ConsumableBlockAmmoBehaviors.handleImpact(carrier, ammo, hit);
        if (special.handled()) return special;
        // The heavy-material handler is the only one that also receives the impact speed.
        special = MaterialHeavyAmmoBehaviors.handleImpact(
                carrier, ammo, hit, impactSpeed);
        if (special.handled()) return special;
        // Later resolution uses a one-item copy. Resolvers may damage, drop or alter it without
        // touching the caller's stack.
        ItemStack payload = ammo.copyWithCount(1);
        AmmoKind kind = classify(payload);
        if (kind == AmmoKind.UNSUPPORTED) return ImpactResult.NOT_HANDLED;
        boolean intangible = isIntangible(payload);
        // Slime balls and magma cream are left unresolved here, so the caller's default impact
        // applies.
        if (kind == AmmoKind.SLIME_BALL || kind == AmmoKind.MAGMA_CREAM) {
            return ImpactResult.NOT_HANDLED;
        }
        // Branches that return exit with their own result. The bucket and tagged-generic branches
        // fall through to HANDLED_TERMINATE at the end.
        switch (kind) {
            // Entity-backed kinds are not resolved here. Their impact is left to the caller.
            case ARROW, SNOWBALL, ENDER_PEARL, ENDER_EYE, TNT, CUSTOM_PROJECTILE, SPLASH_POTION, LINGERING_POTION, FIREWORK, EGG, END_CRYSTAL, SPAWN_EGG, MINECART, BOAT, WITHER_SKULL, TRIDENT -> {
                return ImpactResult.NOT_HANDLED;
            }
            // Filled buckets either capture a bucketable mob or place their contents, and the
            // carrier then terminates.
            case WATER_BUCKET, LAVA_BUCKET, CONTAINER_BUCKET -> resolveFilledBucketImpact(
                    level, carrier, payload, hit, intangible, kind);
            // Fishing rods not claimed earlier by the grapple manager are left unhandled here.
            case FISHING_ROD -> {
                return ImpactResult.NOT_HANDLED;
            }
            // Empty buckets try to scoop the struck fluid, then the carrier terminates.
            case EMPTY_BUCKET -> pickupBucketContents(level, carrier, payload, hit, intangible);
            case MINING_TOOL -> {
                return resolveToolImpact(level, carrier, payload, hit, impactSpeed, intangible);
            }
            case SPEAR -> {
                return resolveSpearImpact(level, carrier, payload, hit, impactSpeed, intangible);
            }
            case NAME_TAG -> {
                return resolveNameTagImpact(level, carrier, payload, hit, intangible);
            }
            case BLOCK -> {
                return resolveBlockPayload(level, carrier, payload, hit, intangible);
            }
            // Tagged items wear and drop, or only drop, and then fall through to termination.
            case TAGGED_GENERIC -> {
                // Returnable tagged ammunition wears by one before it drops.
                if (payload.is(RETURNABLE_INTUITIVE_AMMO)) damageAndDropReturnable(level, carrier, payload, hit, intangible);
                else dropAtImpact(level, carrier, payload, hit, intangible);
            }
            case UNSUPPORTED -> {
                return ImpactResult.NOT_HANDLED;
            }
        }
        // Reached by the bucket and tagged-generic branches only.
        return ImpactResult.HANDLED_TERMINATE;
    }

    /**
     * Applies a named tag to a living non-player target. It returns HANDLED_TERMINATE in every
     * case, whether the name was applied or the tag was dropped.
     */
    private static ImpactResult resolveNameTagImpact(
            ServerLevel level, Projectile carrier, ItemStack payload,
            HitResult hit, boolean intangible) {
        Component customName = payload.get(DataComponents.CUSTOM_NAME);
        // The tag falls to the ground instead when it has no name, the hit is not on an entity, or
        // the target is not living, is a player, is dead, or has a type that cannot be saved. An
        // intangible tag drops nothing and only shows dissolve particles.
        if (customName == null
                || !(hit instanceof EntityHitResult entityHit)
                || !(entityHit.getEntity() instanceof LivingEntity target)
                || target instanceof Player
                || !target.isAlive()
                || !target.getType().canSerialize()) {
            dropAtImpact(level, carrier, payload, hit, intangible);
            if (intangible) MagicProjectileAmmunition.emitDissolveParticles(carrier);
            return ImpactResult.HANDLED_TERMINATE;
        }
        // Name the struck entity directly, as a name tag would.
        target.setCustomName(customName);
        // A named mob is made persistent so it won't despawn, as a hand-used name tag would do.
        if (target instanceof Mob mob) mob.setPersistenceRequired();
        if (intangible) MagicProjectileAmmunition.emitDissolveParticles(carrier);
        return ImpactResult.HANDLED_TERMINATE;
    }

    /**
     * Magic ammunition never takes the expiry path. For other ammunition the handlers are asked in
     * order and the first that returns true ends the chain.
     */
    public static boolean handleExpiry(Projectile carrier, ItemStack ammunition) {
        if (MagicProjectileAmmunition.isMagic(ammunition)) return false;
        return SlimeBallAmmoBehaviors.handleExpiry(carrier, ammunition)
                || BrittlePayloadAmmoBehaviors.handleExpiry(carrier, ammunition)
                || ColorMusicLecternAmmoBehaviors.handleExpiry(carrier, ammunition)
                || DynamicProjectileBehaviors.handleExpiry(carrier, ammunition)
                || MaterialHeavyAmmoBehaviors.handleExpiry(carrier, ammunition);
    }

    /**
     * Runs the per-tick flight behaviors of the ammunition.
     */
    public static void tickFlight(Projectile carrier, ItemStack ammunition) {
        // The heavy-material tick runs before the world-utility tick on every call.
        MaterialHeavyAmmoBehaviors.tickFlight(carrier, ammunition);
        WorldUtilityAmmoBehaviors.tickFlight(carrier, ammunition);
    }

    /**
     * Lets the ammunition react to a block hit before the regular impact runs.
     */
    public static ImpactResult handleBeforeBlockPreImpact(
            Projectile carrier, ItemStack ammunition, HitResult hit) {
        // Only the world-utility handler reacts before a block impact. Its result goes back
        // unchanged.
        return WorldUtilityAmmoBehaviors.handleBeforeBlockPreImpact(carrier, ammunition, hit);
    }

    /**
     * A bucket counts as water by the common water tag, by this mod's entity-bucket tag, or by its
     * fluid. A fish bucket in the mod's tag therefore classifies as WATER_BUCKET.
     */
    private static boolean isWaterBucket(ItemStack stack) {
        if (stack.is(Tags.Items.BUCKETS_WATER) || stack.is(ModItemTags.ENTITY_WATER_BUCKETS)) return true;
        return stack.getItem() instanceof BucketItem bucket && bucket.content.is(FluidTags.WATER);
    }

    /**
     * A bucket counts as lava by the common tag, or by its lava fluid when it is untagged.
     */
    private static boolean isLavaBucket(ItemStack stack) {
        if (stack.is(Tags.Items.BUCKETS_LAVA)) return true;
        // Untagged buckets are recognised by their fluid content.
        return stack.getItem() instanceof BucketItem bucket && bucket.content.is(FluidTags.LAVA);
    }

    /**
     * Places the fluid the way a hand-held bucket would. An intangible bucket neither places nor
     * drops anything, and a stack that is not a dispensible container is dropped unchanged.
     */
    private static void placeBucketContents(ServerLevel level, Projectile carrier, ItemStack payload, HitResult hit, boolean intangible) {
        if (intangible) return;
        if (!(payload.getItem() instanceof DispensibleContainerItem container)) {
            dropAtImpact(level, carrier, payload, hit, intangible);
            return;
        }
        // blockHit stays null for entity hits. It is also passed into emptyContents below.
        BlockHitResult blockHit = hit instanceof BlockHitResult result ? result : null;
        // Entity hits empty at the impact point; block hits on the struck face.
        BlockPos target = blockHit == null
                ? BlockPos.containing(hit.getLocation())
                : blockHit.getBlockPos().relative(blockHit.getDirection());
        // Without a player owner, such as a dispenser-like carrier, no permission checks apply.
        Player player = carrier.getOwner() instanceof Player owner ? owner : null;
        // A shooting player needs permission to place at the target, as with a bucket in hand.
        boolean placed = (player == null || level.mayInteract(player, target) && player.mayUseItemAt(
                target, blockHit == null ? Direction.UP : blockHit.getDirection(), payload))
                && container.emptyContents(player, level, target, blockHit, payload);
        // Placement was refused or failed, so the filled bucket drops as a physical item.
        if (!placed) {
            dropAtImpact(level, carrier, payload, hit, intangible);
            return;
        }
        // Lets the container release extra content at the target, such as a bucketed mob.
        container.checkExtraContent(player, level, payload, target);
        // The dropped shell is the stack's use remainder when it has one, otherwise a plain empty
        // bucket.
        UseRemainder useRemainder = payload.get(DataComponents.USE_REMAINDER);
        ItemStack remainder = useRemainder != null
                ? useRemainder.convertInto().copy() : new ItemStack(Items.BUCKET);
        // Drop the emptied container a little away from the struck face.
        Vec3 shellPosition = hit.getLocation();
        // The shell is pushed 1.05 blocks out along the struck face. For example, a hit on a top
        // face at y = 64.0 drops it at y = 65.05, and then dropItem raises it by another 0.1.
        if (blockHit != null) {
            Direction direction = blockHit.getDirection();
            shellPosition = shellPosition.add(new Vec3(
                    direction.getStepX(), direction.getStepY(), direction.getStepZ()).scale(1.05));
        }
        // Passing half the reversed motion makes the shell bounce back. After dropItem's 0.2
        // scale, a carrier moving at 2.0 on x gives the shell -0.2 on x.
        dropItem(level, remainder, shellPosition, carrier.getDeltaMovement().scale(-0.5));
    }

    /**
     * Tries to scoop the fluid or other pickup block under the hit into a filled bucket. Entity
     * hits, forbidden positions, non-pickup blocks and empty pickups bounce the empty bucket back,
     * unless it is intangible.
     */
    private static void pickupBucketContents(ServerLevel level, Projectile carrier, ItemStack payload, HitResult hit, boolean intangible) {
        MagicProjectileAmmunition.Source magicSource = MagicProjectileAmmunition.source(payload);
        // An intangible multishot copy is the only intangible bucket that still drains the fluid.
        // It never produces a filled bucket.
        boolean consumingMultishotCopy = magicSource == MagicProjectileAmmunition.Source.MULTISHOT;
        if (intangible && !consumingMultishotCopy) return;
        // Only block hits can scoop. An entity hit bounces a tangible bucket back.
        if (!(hit instanceof BlockHitResult blockHit)) {
            if (!intangible) {
                bounceBucket(level, carrier, payload, hit);
            }
            return;
        }
        BlockPos sourcePos = blockHit.getBlockPos();
        BlockState sourceState = level.getBlockState(sourcePos);
        Player player = carrier.getOwner() instanceof Player owner ? owner : null;
        // The shooter needs permission to interact at the struck fluid.
        if (player != null && !level.mayInteract(player, sourcePos)) {
            if (!intangible) {
                bounceBucket(level, carrier, payload, hit);
            }
            return;
        }
        // Blocks that cannot be picked up bounce the bucket.
        if (!(sourceState.getBlock() instanceof BucketPickup pickup)) {
            if (!intangible) {
                bounceBucket(level, carrier, payload, hit);
            }
            return;
        }
        // pickupBlock removes the source and returns the filled item. It may receive a null player
        // when the owner is not a player.
        ItemStack filled = pickup.pickupBlock(player, level, sourcePos, sourceState);
        // An empty result means nothing was collected, so the empty bucket bounces.
        if (filled.isEmpty()) {
            if (!intangible) {
                bounceBucket(level, carrier, payload, hit);
            }
            return;
        }
        pickup.getPickupSound(sourceState).ifPresent(sound ->
                level.playSound(null, sourcePos, sound, SoundSource.BLOCKS, 1.0F, 1.0F));
        level.gameEvent(player, GameEvent.FLUID_PICKUP, sourcePos);
        // Multishot copies stop after the world change, sound and game event, and yield no filled
        // bucket.
        if (consumingMultishotCopy) {
            return;
        }
        ItemStack result = filled.copyWithCount(1);
        if (player instanceof ServerPlayer serverPlayer) {
            CriteriaTriggers.FILLED_BUCKET.trigger(serverPlayer, filled);
        }
        // The filled bucket drops just off the struck face and moves back toward the shooter.
        dropItem(level, result, spawnPosition(hit), carrier.getDeltaMovement().scale(-0.5));
    }

    /**
     * A water bucket that hits a live bucketable creature captures it instead of pouring. An
     * intangible water bucket on such a target does nothing at all. Every other case pours at the
     * impact.
     */
    private static void resolveFilledBucketImpact(
            ServerLevel level, Projectile carrier, ItemStack payload,
            HitResult hit, boolean intangible, AmmoKind kind) {
        if (kind == AmmoKind.WATER_BUCKET
                && hit instanceof EntityHitResult entityHit
                && entityHit.getEntity() instanceof LivingEntity living
                && living instanceof Bucketable bucketable
                && living.isAlive()) {
            if (!intangible) {
                captureBucketable(level, carrier, payload, hit, living, bucketable);
            }
            return;
        }
        placeBucketContents(level, carrier, payload, hit, intangible);
    }

    /**
     * Turns the struck creature into its filled-bucket item and removes the creature.
     */
    private static void captureBucketable(
            ServerLevel level, Projectile carrier, ItemStack payload,
            HitResult hit, LivingEntity target, Bucketable bucketable) {
        // The creature's own bucket stack is filled with its saved data before the creature is
        // discarded.
        ItemStack filled = bucketable.getBucketItemStack();
        bucketable.saveToBucketTag(filled);
        target.playSound(bucketable.getPickupSound(), 1.0F, 1.0F);
        Player player = carrier.getOwner() instanceof Player owner ? owner : null;
        // With a player owner, the filled item goes through ItemUtils.createFilledResult on a
        // one-item copy of the payload, which may return a different stack. Without a player, the
        // filled bucket drops directly.
        ItemStack result = player == null
                ? filled
                : ItemUtils.createFilledResult(payload.copyWithCount(1), player, filled, false);
        if (player instanceof ServerPlayer serverPlayer) {
            CriteriaTriggers.FILLED_BUCKET.trigger(serverPlayer, filled);
        }
        // Replace the entity with the captured item.
        target.discard();
        dropItem(level, result, hit.getLocation(), carrier.getDeltaMovement().scale(-0.5));
    }

    /**
     * Returns the unchanged bucket, bounced back off the struck face.
     */
    private static void bounceBucket(ServerLevel level, Projectile carrier, ItemStack payload, HitResult hit) {
        dropItem(level, payload, spawnPosition(hit), carrier.getDeltaMovement().scale(-0.5));
    }

    /**
     * Deals thrown-projectile damage to an entity hit, with enchantment damage bonuses from
     * effectItem and its post-attack effects when the hurt lands. Block hits do nothing.
     */
    private static void damageEntity(
            ServerLevel level, Projectile carrier, ItemStack effectItem, HitResult hit, float baseDamage) {
        if (!(hit instanceof EntityHitResult entityHit)) return;
        Entity target = entityHit.getEntity();
        Entity owner = carrier.getOwner();
        DamageSource source = level.damageSources().thrown(carrier, owner);
        float damage = EnchantmentHelper.modifyDamage(level, effectItem, target, source, baseDamage);
        if (target.hurtServer(level, source, damage)) {
            EnchantmentHelper.doPostAttackEffectsWithItemSource(level, target, source, effectItem);
        }
    }

    /**
     * Resolves a thrown tool. Shears shear first, then the target takes tool or hammer damage with
     * a possible critical, while block hits till or break. Durability wears by at least one on
     * each successful use. A cleared leaf lets the tool keep flying, and maces add a wind burst.
     * Afterwards the tool drops or dissolves.
     */
    private static ImpactResult resolveToolImpact(
            ServerLevel level, Projectile carrier, ItemStack payload, HitResult hit,
            double impactSpeed, boolean intangible) {
        MagicProjectileAmmunition.Source magicSource =
                MagicProjectileAmmunition.source(payload);
        // Intangible multishot and infinity copies still work as real tools. They dissolve
        // afterwards instead of dropping.
        boolean functionalMagicCopy = intangible
                && (magicSource == MagicProjectileAmmunition.Source.MULTISHOT
                || magicSource == MagicProjectileAmmunition.Source.INFINITY);
        // Other intangible copies only dissolve.
        if (intangible && !functionalMagicCopy) {
            // Other intangible copies only dissolve.
            MagicProjectileAmmunition.emitDissolveParticles(carrier);
            return ImpactResult.HANDLED_TERMINATE;
        }
        // In creative mode the tool works but dissolves, so no extra copy is left behind.
        boolean creativeCopy = carrier.getOwner() instanceof Player player
                && isCreativeMode(player);
        boolean dissolveAfterUse = functionalMagicCopy || creativeCopy;
        // The working copy loses the intangible marker so it can act and drop as a physical tool.
        ItemStack remaining = payload.copyWithCount(1);
        remaining.remove(DataComponents.INTANGIBLE_PROJECTILE);
        // A snapshot taken before any wear. It supplies the hammer test, damage and enchantment
        // effects even if the working copy breaks.
        ItemStack effectTool = remaining.copy();
        boolean hammer = isHammerLike(effectTool);
        boolean used = false;
        // The entity branch: shears first, then damage with a critical check.
        if (hit instanceof EntityHitResult entityHit) {
            Entity target = entityHit.getEntity();
            Entity owner = carrier.getOwner();
            int damageBefore = remaining.getDamageValue();
            // Shears on a shearable living target are used through the owner first. Their worn
            // result becomes the remaining tool.
            if (target instanceof LivingEntity livingTarget
                    && remaining.canPerformAction(ItemAbilities.SHEARS_DIG)) {
                ItemStack usedShears = useShearsOnEntity(level, carrier, remaining, livingTarget);
                if (usedShears != null) {
                    remaining = usedShears;
                    used = true;
                }
            }
            DamageSource source = level.damageSources().thrown(carrier, owner);
            // Hammers scale with impact speed. Other tools use their attack damage times the
            // nested-crossbow multiplier.
            float baseDamage = hammer
                    ? hammerImpactDamage(effectTool, impactSpeed)
                    : getToolDamage(effectTool) * NestedCrossbowShooting.fixedDamageMultiplier(carrier);
            float damage = EnchantmentHelper.modifyDamage(
                    level, effectTool, target, source, baseDamage);
            // 1.5 is offered to the critical event. Only a player owner's event can lower or raise
            // it, so other owners always hit at 1.5. For example, 7 damage with a player critical
            // at 1.5 deals 10.5.
            float criticalMultiplier = 1.5F;
            if (owner instanceof Player ownerPlayer) {
                CriticalHitEvent critical = CommonHooks.fireCriticalHit(
                        ownerPlayer, target, true, criticalMultiplier);
                criticalMultiplier = critical.isCriticalHit()
                        ? critical.getDamageMultiplier() : 1.0F;
            }
            // Enchantment post-attack effects and the critical sound and particles run only when
            // the hurt lands.
            if (target.hurtServer(level, source, damage * criticalMultiplier)) {
                EnchantmentHelper.doPostAttackEffectsWithItemSource(level, target, source, effectTool);
                if (owner instanceof Player ownerPlayer && criticalMultiplier > 1.0F) {
                    level.playSound(null, target.getX(), target.getY(), target.getZ(),
                            SoundEvents.PLAYER_ATTACK_CRIT, ownerPlayer.getSoundSource(), 1.0F, 1.0F);
                    ownerPlayer.crit(target);
                }
                // If shearing did not already wear the tool, one durability point is charged now.
                if (!remaining.isEmpty() && remaining.getDamageValue() == damageBefore) {
                    // Charge one durability point if the hit did not already.
                    damageLaunchedToolOnce(remaining, level, owner);
                }
                used = true;
            }
        } else if (hit instanceof BlockHitResult blockHit) {
            boolean leafPassThrough = clearsLeavesInFlight(effectTool)
                    && level.getBlockState(blockHit.getBlockPos()).is(BlockTags.LEAVES);
            int damageBefore = remaining.getDamageValue();
            remaining = useToolOnBlock(level, carrier, remaining, blockHit);
            // Tangible tools that the block use did not wear lose one durability point.
            if (!intangible && !remaining.isEmpty()
                    && remaining.getDamageValue() == damageBefore) {
                damageLaunchedToolOnce(remaining, level, carrier.getOwner());
            }
            used = true;
            // Counts as a pass-through only if the block was leaves before and is no longer leaves
            // now.
            boolean removedLeaf = leafPassThrough
                    && !level.getBlockState(blockHit.getBlockPos()).is(BlockTags.LEAVES);
            // The tool carries on only when the carrier is an IntuitiveProjectile. The magic
            // source is marked again on the working copy, which was made without the intangible
            // marker, and the carrier's item is replaced with it.
            if (removedLeaf && !remaining.isEmpty()
                    && carrier instanceof IntuitiveProjectile intuitiveProjectile) {
                if (magicSource != null) {
                    MagicProjectileAmmunition.mark(remaining, magicSource);
                }
                intuitiveProjectile.setItem(remaining);
                // A cleared leaf block lets the tool keep flying.
                return ImpactResult.HANDLED_CONTINUE;
            }
        }
        // A hammer with Wind Burst starts a wave at the hit. At level 2 its two size values are 3
        // + 2 × 1.25 = 5.5 and 1 + 2 × 0.55 = 2.1.
        if (hammer) {
            int windBurstLevel = windBurstLevel(level, effectTool);
            if (windBurstLevel > 0) {
                HeavyImpactWaveManager.startWindBurst(
                        level, hit.getLocation(), 3.0F + windBurstLevel * 1.25F,
                        1.0 + windBurstLevel * 0.55, true);
            }
        }
        // A surviving physical tool drops. After use it keeps only a fifth of the carrier's
        // motion, otherwise all of it. Magic or creative copies dissolve, and a broken tool leaves
        // nothing.
        if (!dissolveAfterUse && !remaining.isEmpty()) {
            dropItem(level, remaining, hit.getLocation(),
                    used ? carrier.getDeltaMovement().scale(0.2) : carrier.getDeltaMovement());
        } else if (dissolveAfterUse) {
            MagicProjectileAmmunition.emitDissolveParticles(carrier);
        }
        return ImpactResult.HANDLED_TERMINATE;
    }

    /**
     * Resolves a spear. An entity hit deals tool damage plus a kinetic bonus from relative speed,
     * may knock back or dismount through the piercing component, wears the spear and keeps it
     * flying. Any other hit drops it or dissolves it.
     */
    private static ImpactResult resolveSpearImpact(
            ServerLevel level, Projectile carrier, ItemStack payload, HitResult hit,
            double impactSpeed, boolean intangible) {
        ItemStack remaining = payload.copyWithCount(1);
        if (hit instanceof EntityHitResult entityHit) {
            Entity target = entityHit.getEntity();
            Entity owner = carrier.getOwner();
            Vec3 motion = carrier.getDeltaMovement();
            // Motion that is nearly zero falls back to a fixed unit direction along +z, so the dot
            // product below still works.
            Vec3 direction = motion.lengthSqr() > 1.0E-10
                    ? motion.normalize() : new Vec3(0.0, 0.0, 1.0);
            // Speeds are per tick, so times 20 gives blocks per second. For example, impact 1.5
            // gives 30, and a target moving 0.25 along the path gives 5, for a relative speed of
            // 25. A target that outruns the spear is clamped to 0.
            double speedPerSecond = Math.max(0.0, impactSpeed * 20.0);
            double targetAlongPath = target.getKnownSpeed().dot(direction) * 20.0;
            double relativeSpeed = Math.max(0.0, speedPerSecond - targetAlongPath);
            KineticWeapon kinetic = remaining.get(DataComponents.KINETIC_WEAPON);
            // Damage is on when the spear has no kinetic component or no conditions. Otherwise the
            // conditions are tested with these speeds and a factor of 1.0 for players or 0.2 for
            // other owners.
            boolean damageEnabled = kinetic == null
                    || kinetic.damageConditions().isEmpty()
                    || kinetic.damageConditions().get().test(
                            0,
                            speedPerSecond,
                            relativeSpeed,
                            owner instanceof Player ? 1.0 : 0.2);
            // Base tool damage plus the kinetic bonus from the relative speed.
            float baseDamage = getToolDamage(remaining);
            // The kinetic bonus is floor(relative speed × multiplier). For example, 25 × 0.3 = 7.5
            // adds 7.
            if (kinetic != null && damageEnabled) {
                baseDamage += Mth.floor(
                        relativeSpeed * kinetic.damageMultiplier());
            }
            DamageSource fallbackSource = level.damageSources().thrown(carrier, owner);
            // A living owner lets the spear pick its own damage source. Otherwise it falls back to
            // a thrown source.
            DamageSource source = owner instanceof LivingEntity livingOwner
                    ? remaining.getDamageSource(livingOwner, () -> fallbackSource)
                    : fallbackSource;
            float damage = damageEnabled
                    ? EnchantmentHelper.modifyDamage(level, remaining, target, source, baseDamage)
                    : 0.0F;
            // Zero damage, including disabled damage, skips the hurt call completely.
            boolean damaged = damage > 0.0F && target.hurtServer(level, source, damage);
            if (damaged) {
                EnchantmentHelper.doPostAttackEffectsWithItemSource(
                        level, target, source, remaining);
            }
            // Piercing effects apply when damage is enabled even if the hurt failed. The kinetic
            // hit sound plays only after real damage and without a piercing component.
            PiercingWeapon piercing = remaining.get(DataComponents.PIERCING_WEAPON);
            if (piercing != null && (damaged || damageEnabled)) {
                if (piercing.dealsKnockback()) {
                    // Knockback runs along the flight direction, with a minimum upward push of
                    // 0.08. hurtMarked is set so the velocity change is sent to clients.
                    target.push(direction.x * 0.4, Math.max(0.08, direction.y * 0.2),
                            direction.z * 0.4);
                    target.hurtMarked = true;
                }
                if (piercing.dismounts() && target.isPassenger()) target.stopRiding();
                if (SpecialAmmoSounds.ownsImpactCue(carrier, payload)) {
                    piercing.makeHitSound(carrier);
                }
            } else if (kinetic != null && damaged
                    && SpecialAmmoSounds.ownsImpactCue(carrier, payload)) {
                kinetic.makeLocalHitSound(carrier);
            }
            // Every entity hit costs one durability point, creative owners excepted inside
            // damageLaunchedToolOnce.
            damageLaunchedToolOnce(remaining, level, owner);
            // A spear broken by this hit dissolves and the carrier ends.
            if (remaining.isEmpty()) {
                MagicProjectileAmmunition.emitDissolveParticles(carrier);
                return ImpactResult.HANDLED_TERMINATE;
            }
            // The carrier continues with the worn spear, so further hits keep wearing the same
            // copy.
            if (carrier instanceof IntuitiveProjectile intuitiveProjectile) {
                intuitiveProjectile.setItem(remaining);
            }
            return ImpactResult.HANDLED_CONTINUE;
        }
        // A block or miss drops a physical spear slowed to a fifth of its motion, unless it is
        // intangible or the creative policy says to dissolve.
        if (!intangible && !CreativeSpearTerminalPolicy.shouldDissolve(carrier)) {
            remaining.remove(DataComponents.INTANGIBLE_PROJECTILE);
            dropItem(level, remaining, hit.getLocation(), carrier.getDeltaMovement().scale(0.2));
        } else {
            MagicProjectileAmmunition.emitDissolveParticles(carrier);
        }
        return ImpactResult.HANDLED_TERMINATE;
    }

    /**
     * Shears an entity as the owning server player would. It returns the worn shears when the
     * interaction consumed the action, or null when the target can't be sheared, there is no
     * server-player owner, or nothing happened.
     */
    @Nullable
    private static ItemStack useShearsOnEntity(
            ServerLevel level, Projectile carrier, ItemStack shears, LivingEntity target) {
        if (!(target instanceof IShearable shearable)
                || !(carrier.getOwner() instanceof ServerPlayer player)
                || !shearable.isShearable(player, shears, level, target.blockPosition())) {
            return null;
        }
        // The player's main hand is swapped for a copy of the shears during the interaction.
        // finally restores the original item and syncs the inventory, even if the interaction
        // throws.
        ItemStack originalMainHand = player.getMainHandItem();
        ItemStack workingShears = shears.copy();
        player.setItemInHand(InteractionHand.MAIN_HAND, workingShears);
        try {
            InteractionResult result = player.interactOn(target, InteractionHand.MAIN_HAND);
            // The hand item is read back before restoring, because interactOn may have worn or
            // replaced it.
            return result.consumesAction() ? player.getMainHandItem().copy() : null;
        } finally {
            player.setItemInHand(InteractionHand.MAIN_HAND, originalMainHand);
            player.inventoryMenu.broadcastChanges();
        }
    }

    /**
     * Uses a tool on the struck block as its owning server player, by tilling or by breaking with
     * the tool in the player's borrowed main hand. It returns the tool as it is afterwards, which
     * may be worn or broken.
     */
    private static ItemStack useToolOnBlock(
            ServerLevel level, Projectile carrier, ItemStack tool, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        // Air, unbreakable blocks with negative hardness, owners that are not server players and
        // positions the carrier may not touch return the tool unchanged.
        if (state.isAir() || state.getDestroySpeed(level, pos) < 0.0F
                || !(carrier.getOwner() instanceof ServerPlayer player)
                || !carrier.mayInteract(level, pos)) {
            return tool;
        }
        ItemStack originalMainHand = player.getMainHandItem();
        ItemStack workingTool = tool.copy();
        // The main hand is borrowed so tool use and breaking go through the player's normal paths.
        // finally puts the original item back.
        player.setItemInHand(InteractionHand.MAIN_HAND, workingTool);
        try {
            // Only tilling tools are used directly on the block.
            if (workingTool.canPerformAction(ItemAbilities.HOE_TILL)) {
                // A hoe that tills successfully returns at once and breaks nothing.
                InteractionResult useResult = workingTool.useOn(
                        new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
                if (useResult.consumesAction()) return player.getMainHandItem().copy();
            }
            // A block is broken if the tool may cut it along its path or is the correct tool for
            // its drops, and the world rules allow destruction here.
            boolean cuttingVegetation = canCutBlockAlongPath(workingTool, state);
            if ((cuttingVegetation || workingTool.isCorrectToolForDrops(state))
                    && ProjectileWorldModificationRules.canDestroyBlock(level, carrier, pos)) {
                // Breaking through the player's game mode drops items and wears the held tool as a
                // player break would.
                player.gameMode.destroyBlock(pos);
            }
            // Returns the possibly worn tool still in the borrowed hand, before finally restores
            // the hand.
            return player.getMainHandItem().copy();
        } finally {
            player.setItemInHand(InteractionHand.MAIN_HAND, originalMainHand);
            player.inventoryMenu.broadcastChanges();
        }
    }

    /**
     * Resolves a block payload. Entity hits deal impact damage and then push through or ricochet
     * depending on mass. A player owner's block hit tries to place the block, and anything left
     * over is dropped.
     */
    public static ImpactResult resolveBlockPayload(ServerLevel level, Projectile carrier,
            ItemStack payload, HitResult hit, boolean intangible) {
        // A non-block item that reaches here is dropped as a physical item.
        if (!(payload.getItem() instanceof BlockItem)) {
            dropAtImpact(level, carrier, payload, hit, false);
            return ImpactResult.HANDLED_TERMINATE;
        }
        if (hit instanceof EntityHitResult entityHit) {
            // Impact damage is applied once before mass decides what the carrier does next.
            BlockImpactDamage.applyOnce(level, carrier, payload, entityHit);
            // Heavy blocks push through the target; lighter ones ricochet.
            if (BlockImpactDamage.isHighMass(payload, level, entityHit.getEntity().blockPosition())) {
                Vec3 motion = carrier.getDeltaMovement();
                if (motion.lengthSqr() > 1.0E-10) {
                    carrier.setPos(hit.getLocation().add(motion.normalize().scale(0.18)));
                }
                return ImpactResult.HANDLED_CONTINUE;
            }
            // A light block bounces off and keeps its reflected motion.
            BlockImpactDamage.ricochetCarrier(carrier, entityHit);
            return ImpactResult.HANDLED_RICOCHET;
        }
        // Intangible blocks never place. Only magic ones show dissolve particles.
        if (intangible) {
            if (MagicProjectileAmmunition.isMagic(payload)) {
                MagicProjectileAmmunition.emitDissolveParticles(carrier);
            }
            return ImpactResult.HANDLED_TERMINATE;
        }
        // Only a player owner may place a block. Other owners and other hits fall to the drop
        // below.
        if (hit instanceof BlockHitResult blockHit && carrier.getOwner() instanceof Player player) {
            // The placed copy loses the intangible marker so the block item behaves as a normal
            // stack.
            ItemStack physical = payload.copyWithCount(1);
            physical.remove(DataComponents.INTANGIBLE_PROJECTILE);
            BlockPlaceContext context = new BlockPlaceContext(
                    level, player, InteractionHand.MAIN_HAND, physical, blockHit);
            // The clicked position is the hit block when it can be replaced, otherwise the
            // neighbour on the struck face.
            BlockPos placementPos = context.getClickedPos();
            // Placement follows the hand rules: the player must be allowed to interact and use
            // items there, and useOn must consume the action.
            if (level.mayInteract(player, placementPos)
                    && player.mayUseItemAt(placementPos, blockHit.getDirection(), physical)
                    && physical.useOn(context).consumesAction()) {
                BlockState placed = level.getBlockState(placementPos);
                Block block = placed.getBlock();
                // Neighbours and comparator outputs are updated and any block entity is marked
                // changed, so the new block is noticed and saved.
                level.updateNeighborsAt(placementPos, block);
                level.updateNeighbourForOutputSignal(placementPos, block);
                if (level.getBlockEntity(placementPos) != null) {
                    level.getBlockEntity(placementPos).setChanged();
                }
                // The world-utility handler may react to the freshly placed block.
                WorldUtilityAmmoBehaviors.afterBlockPlaced(level, payload, placementPos);
                return ImpactResult.HANDLED_TERMINATE;
            }
            if (intangible) {
                if (MagicProjectileAmmunition.isMagic(payload)) {
                    MagicProjectileAmmunition.emitDissolveParticles(carrier);
                }
            } else {
                dropAtImpact(level, carrier, payload, hit, false);
            }
            return ImpactResult.HANDLED_TERMINATE;
        }
        // Hits without a player owner end here: a tangible block drops, an intangible magic one
        // dissolves.
        if (intangible) {
            if (MagicProjectileAmmunition.isMagic(payload)) {
                MagicProjectileAmmunition.emitDissolveParticles(carrier);
            }
        } else {
            dropAtImpact(level, carrier, payload, hit, false);
        }
        return ImpactResult.HANDLED_TERMINATE;
    }

    /**
     * Sums main-hand attack-damage modifiers on a base of 1.0 and clamps the result to 2–20. For
     * example, ADD_VALUE 6 gives 7, and a stack without modifiers gives 1, which clamps to 2.
     */
    private static float getToolDamage(ItemStack stack) {
        ItemAttributeModifiers modifiers = stack.getOrDefault(
                DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        double baseDamage = 1.0;
        double damage = baseDamage;
        for (ItemAttributeModifiers.Entry entry : modifiers.modifiers()) {
            if (!entry.attribute().equals(Attributes.ATTACK_DAMAGE)
                    || !entry.slot().test(EquipmentSlot.MAINHAND)) {
                continue;
            }
            double amount = entry.modifier().amount();
            // ADD_MULTIPLIED_TOTAL scales the running total, so the entry order changes the
            // result.
            damage += switch (entry.modifier().operation()) {
                case ADD_VALUE -> amount;
                case ADD_MULTIPLIED_BASE -> amount * baseDamage;
                case ADD_MULTIPLIED_TOTAL -> amount * damage;
            };
        }
        return (float) Mth.clamp(damage, 2.0, 20.0);
    }

    /** Scales the tool damage with the clamped impact speed. */
    public static float hammerImpactDamage(ItemStack stack, double impactSpeed) {
        // Speed is capped at 3 and the factor is 0.5 + 0.5 × speed², clamped to 0.5–4. Speed 2
        // gives 2.5, speed 3 gives 5 clamped to 4, and speed 0 gives 0.5.
        double cappedSpeed = Mth.clamp(Math.abs(impactSpeed), 0.0, 3.0);
        double kineticMultiplier = Mth.clamp(0.5 + 0.5 * cappedSpeed * cappedSpeed, 0.5, 4.0);
        return (float) (getToolDamage(stack) * kineticMultiplier);
    }

    /**
     * Maces count by item or tag. Other items count when their registry path contains hammer,
     * sledge or mace, for example a path like iron_sledgehammer.
     */
    private static boolean isHammerLike(ItemStack stack) {
        if (stack.is(Items.MACE) || stack.is(Tags.Items.TOOLS_MACE)) return true;
        // Other hammers are recognised by their registry name.
        String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        return path.contains("hammer") || path.contains("sledge") || path.contains("mace");
    }

    /**
     * Wears a stack by one durability point. Creative owners are passed as null to hurtAndBreak,
     * and the break callback does nothing.
     */
    private static void damageLaunchedToolOnce(
            ItemStack stack, ServerLevel level, @Nullable Entity owner) {
        LivingEntity durabilityOwner = owner instanceof LivingEntity living ? living : null;
        if (owner instanceof Player player && (player.isCreative()
                || player.getAbilities().instabuild
                || player instanceof ServerPlayer serverPlayer
                && serverPlayer.gameMode.getGameModeForPlayer() == GameType.CREATIVE)) {
            durabilityOwner = null;
        }
        stack.hurtAndBreak(1, level, durabilityOwner, brokenItem -> {
        });
    }

    /**
     * For server players only the actual game mode decides. Other players also count when they are
     * creative or have instabuild.
     */
    private static boolean isCreativeMode(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            return serverPlayer.gameMode.getGameModeForPlayer() == GameType.CREATIVE;
        }
        return player.isCreative() || player.getAbilities().instabuild;
    }

    /**
     * Reads the stack's Wind Burst level from the level's enchantment registry. A stack without
     * the enchantment gives 0.
     */
    private static int windBurstLevel(ServerLevel level, ItemStack stack) {
        return stack.getEnchantmentLevel(level.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(Enchantments.WIND_BURST));
    }

    /**
     * Returnable tagged ammunition loses one durability point against its living owner, if any. It
     * drops with the carrier's full motion unless that point broke it. Intangible copies do
     * nothing.
     */
    private static void damageAndDropReturnable(
            ServerLevel level, Projectile carrier, ItemStack payload, HitResult hit,
            boolean intangible) {
        if (intangible) return;
        LivingEntity owner = carrier.getOwner() instanceof LivingEntity living ? living : null;
        payload.hurtAndBreak(1, level, owner, brokenItem -> {
        });
        if (!payload.isEmpty()) {
            dropItem(level, payload, hit.getLocation(), carrier.getDeltaMovement());
        }
    }

    /**
     * Drops the payload at the hit point with the carrier's motion, unless it is intangible.
     */
    private static void dropAtImpact(
            ServerLevel level, Projectile carrier, ItemStack payload, HitResult hit,
            boolean intangible) {
        if (!intangible) dropItem(level, payload, hit.getLocation(), carrier.getDeltaMovement());
    }

    private static void dropItem(ServerLevel level, ItemStack stack, Vec3 pos, Vec3 incomingMotion) {
        // Always drop a single, independent item.
        ItemStack droppedStack = stack.copyWithCount(1);
        // The item spawns 0.1 above the point with a fifth of the incoming motion and at least 0.1
        // upward. For example, incoming (1.0, -2.0, 0.0) gives (0.2, 0.1, 0.0).
        ItemEntity dropped = new ItemEntity(
                level, pos.x, pos.y + 0.1, pos.z, droppedStack,
                incomingMotion.x * 0.2, Math.max(0.1, incomingMotion.y * 0.2 + 0.1), incomingMotion.z * 0.2);
        // The standard pickup delay stops the item from being grabbed the instant it appears.
        dropped.setDefaultPickUpDelay();
        level.addFreshEntity(dropped);
    }

    /**
     * Block hits move the spawn point 0.55 out along the struck face and 0.05 up. Entity hits go
     * 0.15 straight up.
     */
    private static Vec3 spawnPosition(HitResult hit) {
        Vec3 pos = hit.getLocation();
        if (hit instanceof BlockHitResult blockHit) {
            Direction direction = blockHit.getDirection();
            return pos.add(direction.getStepX() * 0.55, direction.getStepY() * 0.55 + 0.05, direction.getStepZ() * 0.55);
        }
        return pos.add(0.0, 0.15, 0.0);
    }
}
