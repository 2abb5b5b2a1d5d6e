/*
 * Decides what happens when a projectile carrying an item as ammunition hits something. It covers
 * berries, foods, drinks, potions, placeable blocks and vault keys. classify maps a stack to a
 * Kind, and isSupported, trailProfile and handleImpact all build on it. handleImpact runs only on
 * the server and works on a one-count copy of the ammunition. Consumable kinds hurt, cure, feed or
 * apply effects to a living target, and otherwise bounce back as dropped items; the other kinds
 * charge a respawn anchor, place a block or insert a vault key. A payload carrying the
 * intangible-projectile component still affects living targets but never drops items, and only
 * berries or cake on a block can ever change a block.
 */
package com.valvavio.qianhongintuitive.ammo.special;

import com.valvavio.qianhongintuitive.ammo.AmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.AmmoTrail;
import com.valvavio.qianhongintuitive.ammo.FoodImpactDamage;
import com.valvavio.qianhongintuitive.ammo.NestedCrossbowShooting;
import com.valvavio.qianhongintuitive.mixin.MobInteractionInvoker;
import com.valvavio.qianhongintuitive.mixin.ZombieVillagerInvoker;
import com.valvavio.qianhongintuitive.registry.ModItemTags;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.dolphin.Dolphin;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DispensibleContainerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.component.SuspiciousStewEffects;
import net.minecraft.world.item.component.UseRemainder;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CaveVines;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.VaultBlock;
import net.minecraft.world.level.block.entity.vault.VaultBlockEntity;
import net.minecraft.world.level.block.entity.vault.VaultServerData;
import net.minecraft.world.level.block.entity.vault.VaultState;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public final class ConsumableBlockAmmoBehaviors {
    /**
     * How long the Glowing effect lasts on a target hit by glow berries; at 20 ticks per second,
     * 200 ticks is ten seconds.
     */
    public static final int GLOW_BERRY_GLOW_TICKS = 200;

    /**
     * Shared trail profiles that trailProfile hands out, built once because they hold no per-shot
     * state.
     */
    private static final AmmoTrail GLOW_BERRY_TRAIL = AmmoTrail.fragments(
            new ItemParticleOption(ParticleTypes.ITEM, new ItemStack(Items.GLOW_BERRIES)), 2);
    private static final AmmoTrail GLOW_TRAIL = new AmmoTrail(ParticleTypes.GLOW, 1);
    private static final AmmoTrail FLAME_TRAIL = new AmmoTrail(ParticleTypes.SMALL_FLAME, 1);

    private ConsumableBlockAmmoBehaviors() {
    }

    /**
     * True for any stack that classify maps to a kind other than UNSUPPORTED.
     */
    public static boolean isSupported(ItemStack stack) {
        return classify(stack) != Kind.UNSUPPORTED;
    }

    /**
     * Checks run top to bottom and the first match wins. Slime balls and magma cream are excluded
     * before any food test, so a food component or tag cannot pull them in. Specific items are
     * matched before the generic FOOD test, so a golden carrot, which has a food component, still
     * gets GOLDEN_CARROT and not FOOD. Glowstone, sea pickles, candles and keys are reached only
     * when the stack is not food. An empty stack is UNSUPPORTED.
     */
    public static Kind classify(ItemStack stack) {
        if (stack.isEmpty()) return Kind.UNSUPPORTED;
        if (stack.is(Items.SLIME_BALL) || stack.is(Items.MAGMA_CREAM)) {
            return Kind.UNSUPPORTED;
        }
        if (stack.is(Items.SWEET_BERRIES)) return Kind.SWEET_BERRIES;
        if (stack.is(Items.GLOW_BERRIES)) return Kind.GLOW_BERRIES;
        if (stack.is(Items.SUSPICIOUS_STEW)) return Kind.SUSPICIOUS_STEW;
        if (stack.is(Items.MILK_BUCKET)) return Kind.MILK_BUCKET;
        if (stack.is(Items.HONEY_BOTTLE)) return Kind.HONEY_BOTTLE;
        if (stack.is(Items.POTION)) return Kind.POTION;
        if (stack.is(Items.GOLDEN_CARROT)) return Kind.GOLDEN_CARROT;
        // The generic food bucket: cake and glistering melon by item, anything with a food
        // component, and anything in either mod food tag.
        if (stack.is(Items.CAKE)
                || stack.is(Items.GLISTERING_MELON_SLICE)
                || stack.has(DataComponents.FOOD)
                || stack.is(ModItemTags.FOODS)
                || stack.is(ModItemTags.ANIMAL_FOOD)) {
            return Kind.FOOD;
        }
        if (stack.is(Items.GLOWSTONE)) return Kind.GLOWSTONE;
        if (stack.is(Items.SEA_PICKLE)) return Kind.SEA_PICKLE;
        if (stack.is(ItemTags.CANDLES)) return Kind.CANDLE;
        if (stack.is(Items.TRIAL_KEY) || stack.is(Items.OMINOUS_TRIAL_KEY)) {
            return Kind.VAULT_KEY;
        }
        return Kind.UNSUPPORTED;
    }

    /**
     * Only four kinds have a trail. A potion's trail colour comes from its contents, or from the
     * empty contents when the component is absent.
     */
    public static AmmoTrail trailProfile(ItemStack stack) {
        return switch (classify(stack)) {
            case GLOW_BERRIES -> GLOW_BERRY_TRAIL;
            case POTION -> AmmoTrail.potion(stack.getOrDefault(
                    DataComponents.POTION_CONTENTS, PotionContents.EMPTY).getColor());
            case GLOWSTONE -> GLOW_TRAIL;
            case CANDLE -> FLAME_TRAIL;
            default -> AmmoTrail.NONE;
        };
    }

    /**
     * The main entry point for an ammunition hit, returning NOT_HANDLED or HANDLED_TERMINATE to
     * the caller.
     */
    public static AmmoBehaviors.ImpactResult handleImpact(
            Projectile carrier, ItemStack ammunition, HitResult hit) {
        Kind kind = classify(ammunition);
        // Unsupported ammunition, client-side calls and misses change nothing and are returned
        // NOT_HANDLED.
        if (kind == Kind.UNSUPPORTED
                || !(carrier.level() instanceof ServerLevel level)
                || hit.getType() == HitResult.Type.MISS) {
            return AmmoBehaviors.ImpactResult.NOT_HANDLED;
        }

        // Every path below works on this single unit, so the caller's ammunition stack is never
        // shrunk or altered here.
        ItemStack payload = ammunition.copyWithCount(1);
        boolean intangible = payload.has(DataComponents.INTANGIBLE_PROJECTILE);
        // Stays null for block hits and for entities that are not LivingEntity; the null case
        // takes the block/bounce branches below.
        LivingEntity target = hit instanceof EntityHitResult entityHit
                && entityHit.getEntity() instanceof LivingEntity living ? living : null;

        // Glow-berry fragments burst on every handled hit, before any branching, even for
        // intangible payloads.
        if (kind == Kind.GLOW_BERRIES) {
            emitGlowBerryFragments(level, hit.getLocation());
        }

        // Consumable kinds either act on a living target or, with no living target, resolve
        // against the block or bounce back.
        if (isConsumable(kind)) {
            if (target == null) {
                // Berries on a block first try to grow or fruit the plant, then to be placed as a
                // block. If both fail, including when the owner lacks permission, the berry
                // bounces off. Intangible berries neither change the block nor bounce.
                if ((kind == Kind.SWEET_BERRIES || kind == Kind.GLOW_BERRIES)
                        && hit instanceof BlockHitResult blockHit) {
                    if (!intangible && !resolveBerryBlockImpact(level, carrier, payload, blockHit)) {
                        bounce(level, payload, hit, carrier.getDeltaMovement());
                    }
                    return AmmoBehaviors.ImpactResult.HANDLED_TERMINATE;
                }
                if (payload.is(Items.CAKE) && hit instanceof BlockHitResult cakeHit) {
                    if (!intangible && !placeBlockAtImpact(level, carrier, payload, cakeHit)) {
                        bounce(level, payload, hit, carrier.getDeltaMovement());
                    }
                    return AmmoBehaviors.ImpactResult.HANDLED_TERMINATE;
                }
                // Food whose item is a dispensible container, such as a bucket, is left
                // NOT_HANDLED when no living target was hit.
                if (kind == Kind.FOOD && isAnimalFoodContainer(payload)) {
                    return AmmoBehaviors.ImpactResult.NOT_HANDLED;
                }
                // Any other consumable hitting a block or a non-living entity drops back intact.
                bounceIntactUnlessIntangible(level, payload, hit, carrier.getDeltaMovement(), intangible);
                return AmmoBehaviors.ImpactResult.HANDLED_TERMINATE;
            }
            // Both values are taken before the target is hurt or fed. animalWasAlreadyInLove keeps
            // an animal that was already in love from being fed again below.
            Animal matchingAnimal = target instanceof Animal animal && animal.isFood(payload) ? animal : null;
            boolean animalWasAlreadyInLove = matchingAnimal != null && matchingAnimal.isInLove();
            // Damage comes first and the zombie-villager cure check second. Dolphin and parrot
            // feeding runs only if the target survived the hit.
            hurtWithFood(carrier, target, payload);
            tryStartZombieVillagerCure(carrier, payload, target);
            if (target.isAlive() && feedSpecialMob(carrier, target, payload)) {
                return AmmoBehaviors.ImpactResult.HANDLED_TERMINATE;
            }
            if (matchingAnimal != null) {
                // For FOOD on an animal that accepts it, the item's consume effects are applied,
                // then feeding is attempted. When fed, only the use remainder bounces. When not
                // fed, the item bounces back only if it has no food component or is a container;
                // otherwise plain edible food is used up.
                if (kind == Kind.FOOD) {
                    applyFoodComponentEffects(matchingAnimal, payload);
                    boolean fed = !animalWasAlreadyInLove
                            && matchingAnimal.isAlive()
                            && feedAnimal(level, carrier, matchingAnimal, payload);
                    if (fed && !intangible) {
                        bounceAnimalFoodRemainder(level, matchingAnimal, payload, hit, carrier.getDeltaMovement());
                    }
                    if (!fed && !intangible
                            && (!payload.has(DataComponents.FOOD) || isAnimalFoodContainer(payload))) {
                        bounce(level, payload, hit, carrier.getDeltaMovement());
                    }
                    return AmmoBehaviors.ImpactResult.HANDLED_TERMINATE;
                }
            }
            // The same container rule as for block hits applies to living targets that are not
            // matching animals.
            if (kind == Kind.FOOD && isAnimalFoodContainer(payload)) {
                return AmmoBehaviors.ImpactResult.NOT_HANDLED;
            }
            // Kind-specific effects are applied to the target. For non-FOOD kinds an animal that
            // accepts the item is then fed as well; FOOD kinds on such animals have already
            // returned above.
            resolveConsumable(level, carrier, payload, target, kind, hit, intangible);
            if (matchingAnimal != null && matchingAnimal.isAlive() && !animalWasAlreadyInLove
                    && feedAnimal(level, carrier, matchingAnimal, payload) && !intangible) {
                bounceAnimalFoodRemainder(level, matchingAnimal, payload, hit, carrier.getDeltaMovement());
            }
            return AmmoBehaviors.ImpactResult.HANDLED_TERMINATE;
        }

        // Intangible placeables and keys do nothing at all, not even bounce.
        if (intangible) return AmmoBehaviors.ImpactResult.HANDLED_TERMINATE;
        // Each resolver returns true when it used the item. An unused item drops back intact.
        boolean used = switch (kind) {
            case GLOWSTONE -> resolveGlowstone(level, carrier, payload, hit);
            case SEA_PICKLE, CANDLE -> resolveSmallPlaceable(level, carrier, payload, hit);
            case VAULT_KEY -> resolveVaultKey(level, carrier, payload, hit);
            default -> false;
        };
        if (!used) {
            bounceIntactUnlessIntangible(level, payload, hit, carrier.getDeltaMovement(), intangible);
        }
        return AmmoBehaviors.ImpactResult.HANDLED_TERMINATE;
    }

    /**
     * The kinds that go through the living-target path in handleImpact; the rest are treated as
     * placeables or keys.
     */
    private static boolean isConsumable(Kind kind) {
        return switch (kind) {
            case SWEET_BERRIES, GLOW_BERRIES, GOLDEN_CARROT, FOOD, SUSPICIOUS_STEW,
                    MILK_BUCKET, HONEY_BOTTLE, POTION -> true;
            default -> false;
        };
    }

    /**
     * The check is by item class alone, so it matches any bucket-like item whatever its tags.
     */
    private static boolean isAnimalFoodContainer(ItemStack payload) {
        return payload.getItem() instanceof DispensibleContainerItem;
    }

    /**
     * Applies a kind's effect to the target and then bounces back the leftover container, unless
     * the payload is intangible. Callers must pass a consumable kind, since any other kind throws.
     */
    private static void resolveConsumable(
            ServerLevel level, Projectile carrier, ItemStack payload, LivingEntity target,
            Kind kind, HitResult hit, boolean intangible) {
        switch (kind) {
            case SWEET_BERRIES -> finishFood(level, target, payload, hit, carrier.getDeltaMovement(), intangible);
            case GLOW_BERRIES -> {
                // Glowing is applied before the berry is eaten, so it takes effect even if eating
                // the berry changes nothing.
                target.addEffect(new MobEffectInstance(MobEffects.GLOWING, GLOW_BERRY_GLOW_TICKS));
                finishFood(level, target, payload, hit, carrier.getDeltaMovement(), intangible);
            }
            case GOLDEN_CARROT, FOOD -> finishFood(level, target, payload, hit, carrier.getDeltaMovement(), intangible);
            case SUSPICIOUS_STEW -> {
                SuspiciousStewEffects stew = payload.getOrDefault(
                        DataComponents.SUSPICIOUS_STEW_EFFECTS, SuspiciousStewEffects.EMPTY);
                // Each stored stew effect is added. Stew without the component adds nothing, but
                // the bowl still comes back.
                for (SuspiciousStewEffects.Entry entry : stew.effects()) {
                    target.addEffect(entry.createEffectInstance());
                }
                bounceContainerUnlessIntangible(
                        level, Items.BOWL, hit, carrier.getDeltaMovement(), intangible);
            }
            case MILK_BUCKET -> {
                // Milk clears every active effect and returns an empty bucket.
                target.removeAllEffects();
                bounceContainerUnlessIntangible(
                        level, Items.BUCKET, hit, carrier.getDeltaMovement(), intangible);
            }
            case HONEY_BOTTLE -> {
                // Honey removes only effects whose category is HARMFUL and returns a glass bottle.
                removeHarmfulEffects(target);
                bounceContainerUnlessIntangible(
                        level, Items.GLASS_BOTTLE, hit, carrier.getDeltaMovement(), intangible);
            }
            case POTION -> {
                PotionContents contents = payload.getOrDefault(
                        DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
                // The potion acts as if drunk: its effects go straight onto the target, and the
                // glass bottle comes back.
                applyPotionEffects(carrier, target, contents);
                bounceContainerUnlessIntangible(
                        level, Items.GLASS_BOTTLE, hit, carrier.getDeltaMovement(), intangible);
            }
            default -> throw new IllegalStateException("not a consumable kind: " + kind);
        }
    }

    /**
     * Damage is the food's impact damage times the carrier's fixed multiplier. A product of zero
     * or less means no hurt call, so no damage sound or knockback follows.
     */
    private static void hurtWithFood(Projectile carrier, LivingEntity target, ItemStack payload) {
        float damage = FoodImpactDamage.from(payload, target)
                * NestedCrossbowShooting.fixedDamageMultiplier(carrier);
        if (damage <= 0.0F) return;

        // Hurt with invulnerability cleared, then keep the longer of the previous and new
        // invulnerability time.
        int previousInvulnerability = target.invulnerableTime;
        // Clearing this first lets a target that is still in its hurt cooldown take the food
        // damage.
        target.invulnerableTime = 0;
        target.hurt(carrier.damageSources().thrown(carrier, carrier.getOwner()), damage);
        // The larger value is kept, so the food hit never shortens the cooldown the target already
        // had.
        target.invulnerableTime = Math.max(previousInvulnerability, target.invulnerableTime);
    }

    /**
     * Makes the target actually consume one serving and bounces back whatever the food leaves
     * behind. Cake returns with nothing done. An item without a food component drops back intact.
     * Otherwise finishUsingItem applies the food to the target, and a non-empty remainder, such as
     * a bowl, bounces back as one item.
     */
    private static void finishFood(
            ServerLevel level, LivingEntity target, ItemStack payload, HitResult hit,
            Vec3 incoming, boolean intangible) {
        ItemStack serving = payload.copyWithCount(1);
        // The serving is a copy with the intangible marker removed, so neither the consumed item
        // nor its remainder carries it onward.
        serving.remove(DataComponents.INTANGIBLE_PROJECTILE);
        if (serving.is(Items.CAKE)) return;
        if (serving.get(DataComponents.FOOD) == null) {
            bounceIntactUnlessIntangible(level, payload, hit, incoming, intangible);
            return;
        }
        ItemStack remainder = serving.finishUsingItem(level, target);
        if (!intangible && !remainder.isEmpty()) {
            remainder.remove(DataComponents.INTANGIBLE_PROJECTILE);
            bounce(level, remainder.copyWithCount(1), hit, incoming);
        }
    }

    /**
     * Returns true when the animal accepted the food. With a player owner, the animal's own
     * interaction runs first with the owner as feeder. Otherwise, or when that interaction
     * declines, fallback rules apply: babies grow faster, and eligible adults enter love mode.
     */
    private static boolean feedAnimal(
            ServerLevel level, Projectile carrier, Animal animal, ItemStack payload) {
        Player feeder = carrier.getOwner() instanceof Player player ? player : null;
        ItemStack serving = payload.copyWithCount(1);
        serving.remove(DataComponents.INTANGIBLE_PROJECTILE);
        if (feeder != null) {
            InteractionResult nativeResult = feedThroughVirtualHand(animal, feeder, serving);
            if (nativeResult.consumesAction()) return true;
        }
        // Fallback when no owner interaction consumed the food: grow babies or start breeding.
        if (animal instanceof AbstractHorse horse) {
            boolean grew = false;
            if (horse.isBaby()) {
                horse.ageUp(AgeableMob.getSpeedUpSecondsWhenFeeding(-horse.getAge()), true);
                grew = true;
            } else if (horse.isTamed() && horse.canFallInLove()
                    && (serving.is(Items.GOLDEN_CARROT)
                    || serving.is(Items.GOLDEN_APPLE)
                    || serving.is(Items.ENCHANTED_GOLDEN_APPLE))) {
                horse.setInLove(null);
            } else {
                return false;
            }
            emitFoodEaten(level, horse, serving, grew);
            return true;
        }
        boolean grew = false;
        int age = animal.getAge();
        // A negative age means a baby, which ages up by an amount derived from its remaining age.
        // At exactly age 0, an animal that can fall in love does so. Parrots and untamed tamables
        // are excluded. A positive age, the breeding cooldown, refuses the food.
        if (age < 0) {
            animal.ageUp(AgeableMob.getSpeedUpSecondsWhenFeeding(-age), true);
            grew = true;
        } else if (age == 0 && animal.canFallInLove()
                && !(animal instanceof Parrot)
                && !(animal instanceof TamableAnimal tamable && !tamable.isTame())) {
            animal.setInLove(feeder);
        } else {
            return false;
        }
        emitFoodEaten(level, animal, serving, grew);
        return true;
    }

    /**
     * Only projectiles owned by a player can feed these mobs: dolphins with fish, parrots with
     * either parrot food tag. The mob's own interaction decides the outcome, and its
     * consumesAction result is what is reported.
     */
    private static boolean feedSpecialMob(Projectile carrier, LivingEntity target, ItemStack payload) {
        if (!(carrier.getOwner() instanceof Player feeder)) return false;
        boolean specialFood = target instanceof Dolphin && payload.is(ItemTags.FISHES)
                || target instanceof Parrot
                && (payload.is(ItemTags.PARROT_FOOD) || payload.is(ItemTags.PARROT_POISONOUS_FOOD));
        if (!specialFood) return false;

        // Let the mob's own interaction handle a copied serving.
        ItemStack serving = payload.copyWithCount(1);
        serving.remove(DataComponents.INTANGIBLE_PROJECTILE);
        return feedThroughVirtualHand(target, feeder, serving).consumesAction();
    }

    /**
     * Puts the serving in the feeder's off hand and runs the mob's interaction through the mixin
     * invoker. The finally block puts the real off-hand item back even if the interaction throws,
     * so the player's item is never replaced. The serving is always a caller-made copy, so the
     * interaction may shrink it freely.
     */
    private static InteractionResult feedThroughVirtualHand(
            LivingEntity target, Player feeder, ItemStack serving) {
        InteractionHand hand = InteractionHand.OFF_HAND;
        ItemStack original = feeder.getItemInHand(hand);
        feeder.setItemInHand(hand, serving);
        try {
            return ((MobInteractionInvoker) target).qianhong$invokeMobInteract(feeder, hand);
        } finally {
            feeder.setItemInHand(hand, original);
        }
    }

    /**
     * Runs the item's on-consume effects against the target. Items that lack either the food or
     * the consumable component do nothing.
     */
    private static void applyFoodComponentEffects(LivingEntity target, ItemStack payload) {
        ItemStack serving = payload.copyWithCount(1);
        serving.remove(DataComponents.INTANGIBLE_PROJECTILE);
        Consumable consumable = serving.get(DataComponents.CONSUMABLE);
        if (serving.get(DataComponents.FOOD) == null || consumable == null) return;
        consumable.onConsumeEffects()
                .forEach(effect -> effect.apply(target.level(), serving, target));
    }

    /**
     * After a successful feed, only the container comes back. A tropical fish bucket yields a
     * water bucket; otherwise a non-empty use remainder bounces as one item.
     */
    private static void bounceAnimalFoodRemainder(
            ServerLevel level, LivingEntity target, ItemStack payload, HitResult hit, Vec3 incoming) {
        if (payload.is(Items.TROPICAL_FISH_BUCKET)) {
            bounce(level, new ItemStack(Items.WATER_BUCKET), hit, incoming);
            return;
        }
        UseRemainder remainder = payload.get(DataComponents.USE_REMAINDER);
        if (remainder != null && !remainder.convertInto().isEmpty()) {
            bounce(level, remainder.convertInto().copyWithCount(1), hit, incoming);
        }
    }

    /**
     * Plays the eating feedback around the animal. Eight item particles spread over a quarter of
     * its width and part of its height, plus happy-villager particles only when it grew. The eat
     * sound plays at a pitch between 0.9 and 1.1, and an EAT game event is raised.
     */
    private static void emitFoodEaten(
            ServerLevel level, Animal animal, ItemStack serving, boolean grew) {
        level.sendParticles(new ItemParticleOption(ParticleTypes.ITEM, serving),
                animal.getX(), animal.getY(0.6), animal.getZ(),
                8,
                animal.getBbWidth() * 0.25,
                animal.getBbHeight() * 0.18,
                animal.getBbWidth() * 0.25,
                0.08);
        if (grew) {
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    animal.getX(), animal.getY(0.7), animal.getZ(), 5, 0.25, 0.25, 0.25, 0.02);
        }
        level.playSound(null, animal.getX(), animal.getY(), animal.getZ(),
                consumeSound(serving), animal.getSoundSource(), 0.8F,
                0.9F + level.random.nextFloat() * 0.2F);
        animal.gameEvent(GameEvent.EAT);
    }

    private static boolean tryStartZombieVillagerCure(
            Projectile carrier, ItemStack payload, LivingEntity target) {
        // Starts a cure only for a golden apple hitting a zombie villager that has Weakness and is
        // not already converting. No player is credited when the owner is not a player.
        if (!payload.is(Items.GOLDEN_APPLE)
                || !(target instanceof ZombieVillager zombieVillager)
                || !zombieVillager.hasEffect(MobEffects.WEAKNESS)
                || zombieVillager.isConverting()) {
            return false;
        }
        // Conversion takes 3600 to 6000 ticks.
        Player player = carrier.getOwner() instanceof Player owner ? owner : null;
        ((ZombieVillagerInvoker) zombieVillager).qianhong$startConverting(
                player == null ? null : player.getUUID(),
                zombieVillager.getRandom().nextInt(2401) + 3600);
        return true;
    }

    /**
     * Harmful effects are collected into a list first so the target's active effects are not
     * changed while the stream is iterating them.
     */
    private static void removeHarmfulEffects(LivingEntity target) {
        List<Holder<MobEffect>> harmful = target.getActiveEffects().stream()
                .filter(effect ->
                        effect.getEffect().value().getCategory() == MobEffectCategory.HARMFUL)
                .map(MobEffectInstance::getEffect)
                .toList();
        harmful.forEach(target::removeEffect);
    }

    /**
     * Instant effects, such as healing or harm, fire once at full strength with the owner as the
     * indirect source. All others are added to the target as they are, with durations scaled by
     * 1.0.
     */
    private static void applyPotionEffects(
            Projectile carrier, LivingEntity target, PotionContents contents) {
        if (!(carrier.level() instanceof ServerLevel level)) return;
        contents.forEachEffect(effect -> {
            if (effect.getEffect().value().isInstantenous()) {
                effect.getEffect().value().applyInstantenousEffect(
                        level, carrier, carrier.getOwner(), target, effect.getAmplifier(), 1.0);
            } else {
                target.addEffect(effect, carrier.getOwner());
            }
        }, 1.0F);
    }

    /**
     * Falls back to the generic eating sound when the item has no consumable component.
     */
    private static SoundEvent consumeSound(ItemStack serving) {
        Consumable consumable = serving.get(DataComponents.CONSUMABLE);
        return consumable == null ? SoundEvents.GENERIC_EAT.value() : consumable.sound().value();
    }

    /**
     * A respawn anchor below its maximum charge of 4 is charged by one glowstone. A full anchor,
     * or any other block, falls through to placing the glowstone as a block.
     */
    private static boolean resolveGlowstone(
            ServerLevel level, Projectile carrier, ItemStack payload, HitResult hit) {
        if (!(hit instanceof BlockHitResult blockHit)) return false;
        BlockPos pos = blockHit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        if (state.is(Blocks.RESPAWN_ANCHOR)
                && state.getValue(RespawnAnchorBlock.CHARGE) < 4) {
            RespawnAnchorBlock.charge(carrier.getOwner(), level, pos, state);
            return true;
        }
        return placeBlockAtImpact(level, carrier, payload, blockHit);
    }

    /**
     * Permission is checked before anything else. A sweet berry bush below age 3 grows one stage,
     * for example from age 1 to 2. A cave-vine block without berries gains them. If neither
     * applies or setBlock fails, the berry is placed as its own block instead.
     */
    private static boolean resolveBerryBlockImpact(
            ServerLevel level, Projectile carrier, ItemStack payload, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        if (!canModifyAtImpact(level, carrier, payload, hit, pos)) {
            return false;
        }
        if (payload.is(Items.SWEET_BERRIES) && state.is(Blocks.SWEET_BERRY_BUSH)
                && state.getValue(SweetBerryBushBlock.AGE) < 3) {
            BlockState grown = state.setValue(SweetBerryBushBlock.AGE,
                    state.getValue(SweetBerryBushBlock.AGE) + 1);
            if (level.setBlock(pos, grown, Block.UPDATE_ALL)) {
                level.gameEvent(GameEvent.BLOCK_CHANGE, pos,
                        GameEvent.Context.of(carrier.getOwner(), grown));
                return true;
            }
        }
        if (payload.is(Items.GLOW_BERRIES)
                && state.hasProperty(CaveVines.BERRIES)
                && !state.getValue(CaveVines.BERRIES)) {
            BlockState fruited = state.setValue(CaveVines.BERRIES, true);
            if (level.setBlock(pos, fruited, Block.UPDATE_ALL)) {
                level.gameEvent(GameEvent.BLOCK_CHANGE, pos,
                        GameEvent.Context.of(carrier.getOwner(), fruited));
                return true;
            }
        }
        return placeBlockAtImpact(level, carrier, payload, hit);
    }

    /**
     * Only a player owner is checked, against both world interaction rights and item-use rights at
     * the hit block. Projectiles without an owner, or with a non-player owner, may always modify.
     */
    private static boolean canModifyAtImpact(
            ServerLevel level, Projectile carrier, ItemStack payload, BlockHitResult hit,
            BlockPos pos) {
        if (carrier.getOwner() instanceof Player player) {
            return level.mayInteract(player, pos)
                    && player.mayUseItemAt(pos, hit.getDirection(), payload);
        }
        return true;
    }

    private static void emitGlowBerryFragments(ServerLevel level, Vec3 location) {
        level.sendParticles(new ItemParticleOption(
                        ParticleTypes.ITEM, new ItemStack(Items.GLOW_BERRIES)),
                location.x, location.y, location.z,
                10, 0.22, 0.22, 0.22, 0.08);
    }

    /**
     * Entity hits are never used, so they drop the item back intact.
     */
    private static boolean resolveSmallPlaceable(
            ServerLevel level, Projectile carrier, ItemStack payload, HitResult hit) {
        return hit instanceof BlockHitResult blockHit
                && placeBlockAtImpact(level, carrier, payload, blockHit);
    }

    /**
     * Needs a block hit, a player owner, a vault block entity on a vault block, and server data;
     * otherwise the key is unused. The insert runs on a one-count copy of the key.
     */
    private static boolean resolveVaultKey(
            ServerLevel level, Projectile carrier, ItemStack payload, HitResult hit) {
        if (!(hit instanceof BlockHitResult blockHit)
                || !(carrier.getOwner() instanceof Player player)
                || !(level.getBlockEntity(blockHit.getBlockPos()) instanceof VaultBlockEntity vault)) {
            return false;
        }
        BlockState state = level.getBlockState(blockHit.getBlockPos());
        if (!(state.getBlock() instanceof VaultBlock)) return false;
        VaultServerData serverData = vault.getServerData();
        if (serverData == null) return false;

        ItemStack physicalKey = payload.copyWithCount(1);
        physicalKey.remove(DataComponents.INTANGIBLE_PROJECTILE);
        int before = physicalKey.getCount();
        VaultState stateBefore = state.getValue(VaultBlock.STATE);
        VaultBlockEntity.Server.tryInsertKey(level, blockHit.getBlockPos(), state, vault.getConfig(),
                serverData, vault.getSharedData(), player, physicalKey);
        // Success is judged afterwards: either the key copy was taken, or the vault's state
        // changed.
        return physicalKey.getCount() < before
                || level.getBlockState(blockHit.getBlockPos())
                .getValue(VaultBlock.STATE) != stateBefore;
    }

    /**
     * With a player owner, placement goes through a normal place context. That context picks the
     * clicked or adjacent position and is checked against the player's permissions. Without a
     * player owner, the block's default state is placed on the hit face's neighbour. That
     * neighbour must be replaceable, the block must survive there and be unobstructed, and
     * setBlock must succeed.
     */
    private static boolean placeBlockAtImpact(
            ServerLevel level, Projectile carrier, ItemStack payload, BlockHitResult hit) {
        if (!(payload.getItem() instanceof BlockItem blockItem)) {
            return false;
        }
        ItemStack physical = payload.copyWithCount(1);
        physical.remove(DataComponents.INTANGIBLE_PROJECTILE);
        if (carrier.getOwner() instanceof Player player) {
            BlockPlaceContext context = new BlockPlaceContext(
                    player, InteractionHand.MAIN_HAND, physical, hit);
            BlockPos target = context.getClickedPos();
            if (!level.mayInteract(player, target)
                    || !player.mayUseItemAt(target, hit.getDirection(), physical)) {
                return false;
            }
            return blockItem.place(context).consumesAction();
        }

        BlockPos pos = hit.getBlockPos().relative(hit.getDirection());
        BlockState existing = level.getBlockState(pos);
        if (!existing.canBeReplaced()) return false;
        BlockState placement = blockItem.getBlock().defaultBlockState();
        // Waterlogged is set from the target cell's fluid, so a sea pickle placed into water stays
        // waterlogged.
        if (placement.hasProperty(BlockStateProperties.WATERLOGGED)) {
            placement = placement.setValue(BlockStateProperties.WATERLOGGED,
                    level.getFluidState(pos).getType() == Fluids.WATER);
        }
        if (!placement.canSurvive(level, pos)
                || !level.isUnobstructed(placement, pos, CollisionContext.empty())
                || !level.setBlock(pos, placement, Block.UPDATE_ALL)) {
            return false;
        }
        level.gameEvent(carrier.getOwner(), GameEvent.BLOCK_PLACE, pos);
        return true;
    }

    private static void bounceContainerUnlessIntangible(
            ServerLevel level, Item item, HitResult hit, Vec3 incoming,
            boolean intangible) {
        // Drops a fresh, empty container of the given item, not one taken from the payload.
        if (!intangible) bounce(level, new ItemStack(item), hit, incoming);
    }

    private static void bounceIntactUnlessIntangible(
            ServerLevel level, ItemStack stack, HitResult hit, Vec3 incoming, boolean intangible) {
        if (!intangible) bounce(level, stack.copyWithCount(1), hit, incoming);
    }

    /**
     * Reflects the incoming velocity v about the surface normal n, r = v - 2(v·n)n, and damps it.
     * Speed is capped at 0.8, and 0.64 is 0.8 squared. Example: falling at (0,-1,0) onto a top
     * face, n is (0,1,0), so r is (0,1,0). Motion is then 0.32 + 0.08 + 0.12 = 0.52 upward, under
     * the cap, so it is kept.
     */
    private static void bounce(ServerLevel level, ItemStack stack, HitResult hit, Vec3 incoming) {
        Vec3 normal = impactNormal(hit);
        Vec3 reflected = incoming.subtract(
                normal.scale(2.0 * incoming.dot(normal)));
        Vec3 motion = reflected.scale(0.32).add(normal.scale(0.08)).add(0, 0.12, 0);
        if (motion.lengthSqr() > 0.64) {
            motion = motion.normalize().scale(0.8);
        }
        // The item spawns 0.14 blocks out along the normal so it is not placed inside the surface
        // it hit.
        Vec3 location = hit.getLocation().add(normal.scale(0.14));
        ItemEntity item = new ItemEntity(
                level, location.x, location.y, location.z, stack.copyWithCount(1));
        item.setDeltaMovement(motion);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
    }

    /**
     * Block hits use the unit vector of the hit face. Entity hits point from the entity's
     * mid-height centre to the hit point. If the hit point is within 0.001 of the centre, the
     * reverse of the entity's own motion is used, and failing that, straight up. Any other hit
     * type also gets up.
     */
    private static Vec3 impactNormal(HitResult hit) {
        if (hit instanceof BlockHitResult blockHit) {
            Direction direction = blockHit.getDirection();
            return new Vec3(
                    direction.getStepX(),
                    direction.getStepY(),
                    direction.getStepZ());
        }
        if (hit instanceof EntityHitResult entityHit) {
            Entity target = entityHit.getEntity();
            Vec3 away = hit.getLocation().subtract(
                    target.position().add(0.0, target.getBbHeight() * 0.5, 0.0));
            if (away.lengthSqr() > 0.000_001) return away.normalize();
            Vec3 incoming = target.getDeltaMovement();
            return incoming.lengthSqr() > 0.000_001
                    ? incoming.normalize().scale(-1.0)
                    : new Vec3(0, 1, 0);
        }
        return new Vec3(0, 1, 0);
    }

    /**
     * The categories classify assigns; UNSUPPORTED makes handleImpact leave the hit to other
     * handling.
     */
    public enum Kind {
        SWEET_BERRIES,
        GLOW_BERRIES,
        GOLDEN_CARROT,
        FOOD,
        SUSPICIOUS_STEW,
        MILK_BUCKET,
        HONEY_BOTTLE,
        POTION,
        GLOWSTONE,
        SEA_PICKLE,
        CANDLE,
        VAULT_KEY,
        UNSUPPORTED
    }

}
