/*
 * Resolves server-side impacts of dragon's breath, firework star and gunpowder payloads, each
 * ending the projectile with HANDLED_TERMINATE. Dragon's breath leaves a widening instant-damage
 * cloud and, unless the ammunition is intangible, drops a glass bottle. A firework star is turned
 * into a one-explosion rocket that detonates at once. Gunpowder causes a small fireless explosion.
 * The rocket and the gunpowder carrier are marked through ProjectileWorldModificationRules before
 * they do any damage. Misses, client levels and other items return NOT_HANDLED.
 */
package com.valvavio.qianhongintuitive.ammo.special;

import com.valvavio.qianhongintuitive.ammo.AmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.AmmoTrail;
import com.valvavio.qianhongintuitive.ammo.NestedCrossbowShooting;
import com.valvavio.qianhongintuitive.mixin.FireworkRocketEntityInvoker;
import com.valvavio.qianhongintuitive.world.ProjectileWorldModificationRules;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.PowerParticleOption;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Server-side impact behaviors for explosive crossbow payloads. */
public final class ExplosivePayloadAmmoBehaviors {
	/**
	 * Explosion power passed to level.explode on gunpowder hits.
	 */
	public static final float GUNPOWDER_EXPLOSION_RADIUS = 1.5F;

	private ExplosivePayloadAmmoBehaviors() {
	}

	public static boolean isSupported(ItemStack stack) {
		return stack.is(Items.DRAGON_BREATH)
			|| stack.is(Items.FIREWORK_STAR)
			|| stack.is(Items.GUNPOWDER);
	}

	/**
	 * Dragon's breath trails dragon-breath particles and gunpowder trails gunpowder item
	 * fragments. A firework star gets NONE and any other stack gets null.
	 */
	@Nullable
	public static AmmoTrail trailProfile(ItemStack stack) {
		if (stack.is(Items.DRAGON_BREATH)) {
			return new AmmoTrail(PowerParticleOption.create(ParticleTypes.DRAGON_BREATH, 1.0F), 1);
		}
		if (stack.is(Items.GUNPOWDER)) {
			return AmmoTrail.fragments(
				new ItemParticleOption(ParticleTypes.ITEM, new ItemStack(Items.GUNPOWDER)),
				1
			);
		}
		return stack.is(Items.FIREWORK_STAR) ? AmmoTrail.NONE : null;
	}

	public static AmmoBehaviors.ImpactResult handleImpact(
			Projectile carrier,
			ItemStack ammunition,
			HitResult hit
	) {
		// Same gate as isSupported, plus a server level and a non-miss hit.
		if (!isSupported(ammunition)
			|| !(carrier.level() instanceof ServerLevel level)
			|| hit.getType() == HitResult.Type.MISS) {
			return AmmoBehaviors.ImpactResult.NOT_HANDLED;
		}

		if (ammunition.is(Items.DRAGON_BREATH)) {
			createDragonBreathCloud(level, carrier, hit.getLocation());
			// Intangible dragon's breath leaves nothing behind. Otherwise the bottle it came in is
			// dropped at the hit point.
			if (!AmmoBehaviors.isIntangible(ammunition)) {
				dropRemainder(level, hit.getLocation(), new ItemStack(Items.GLASS_BOTTLE));
			}
		} else if (ammunition.is(Items.FIREWORK_STAR)) {
			explodeFireworkStar(level, carrier, ammunition, hit.getLocation());
		} else {
			// The carrier is marked before explode runs, because explode takes the carrier as its
			// source entity and uses BLOCK interaction with fire disabled.
			ProjectileWorldModificationRules.markFiredPayload(carrier);
			Vec3 position = hit.getLocation();
			level.explode(
				carrier,
				position.x,
				position.y,
				position.z,
				GUNPOWDER_EXPLOSION_RADIUS,
				false,
				Level.ExplosionInteraction.BLOCK
			);
		}
		return AmmoBehaviors.ImpactResult.HANDLED_TERMINATE;
	}

	private static void createDragonBreathCloud(ServerLevel level, Projectile carrier, Vec3 position) {
		AreaEffectCloud cloud = new AreaEffectCloud(level, position.x, position.y, position.z);
		// Only a living owner is recorded on the cloud, so any other owner leaves it unowned.
		if (carrier.getOwner() instanceof LivingEntity owner) {
			cloud.setOwner(owner);
		}
		cloud.setCustomParticle(PowerParticleOption.create(ParticleTypes.DRAGON_BREATH, 1.0F));
		cloud.setRadius(3.0F);
		cloud.setDuration(600);
		// The radius grows from 3 to 7 over the 600-tick duration: (7 - 3) / 600 is about 0.0067
		// blocks per tick.
		cloud.setRadiusPerTick((7.0F - cloud.getRadius()) / cloud.getDuration());
		// The instant-damage effect at amplifier 1 applied by the cloud is scaled by 0.25 for
		// potion duration.
		cloud.setPotionDurationScale(0.25F);
		cloud.addEffect(new MobEffectInstance(MobEffects.INSTANT_DAMAGE, 1, 1));
		level.levelEvent(2006, BlockPos.containing(position), 1);
		level.addFreshEntity(cloud);
	}

	private static void explodeFireworkStar(
			ServerLevel level,
			Projectile carrier,
			ItemStack star,
			Vec3 position
	) {
		// A star with no explosion component falls back to FireworkExplosion.DEFAULT.
		FireworkExplosion explosion = star.getOrDefault(
			DataComponents.FIREWORK_EXPLOSION,
			FireworkExplosion.DEFAULT
		);
		ItemStack rocketStack = new ItemStack(Items.FIREWORK_ROCKET);
		// Flight duration is 0 and the explosion list holds exactly the star's one explosion.
		rocketStack.set(DataComponents.FIREWORKS, new Fireworks(0, List.of(explosion)));
		// A one-explosion rocket spawned at the hit position and detonated right away.
		FireworkRocketEntity rocket = new FireworkRocketEntity(
			level,
			rocketStack,
			carrier.getOwner(),
			position.x,
			position.y,
			position.z,
			true
		);
		ProjectileWorldModificationRules.markFiredPayload(rocket);
		// Keep the detonation part of the originating crossbow shot.
		NestedCrossbowShooting.propagate(carrier, rocket);
		// The rocket inherits the carrier's velocity at the moment of impact.
		rocket.setDeltaMovement(carrier.getDeltaMovement());
		// The explosion is only triggered if the level actually accepted the new entity.
		if (level.addFreshEntity(rocket)) {
			((FireworkRocketEntityInvoker) rocket).qianhong$invokeExplode(level);
		}
	}

	private static void dropRemainder(ServerLevel level, Vec3 position, ItemStack remainder) {
		// The remainder appears 0.12 above the hit point with a 0.12 upward nudge and the standard
		// pickup delay.
		ItemEntity item = new ItemEntity(level, position.x, position.y + 0.12, position.z, remainder);
		item.setDeltaMovement(0.0, 0.12, 0.0);
		item.setDefaultPickUpDelay();
		level.addFreshEntity(item);
	}
}
