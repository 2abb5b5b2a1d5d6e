/*
 * Shatters decorated pot and pottery sherd payloads into item particles with a shatter sound, but
 * only on a server level. handleImpact does this at the hit location for any non-miss hit and
 * returns HANDLED_TERMINATE. handleExpiry does it at the carrier's current position and returns
 * true. Unsupported stacks and client levels make both methods return NOT_HANDLED or false without
 * side effects.
 */
package com.valvavio.qianhongintuitive.ammo.special;

import com.valvavio.qianhongintuitive.ammo.AmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.AmmoTrail;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Decorated pots and pottery sherds shatter into item particles on impact or expiry. */
public final class BrittlePayloadAmmoBehaviors {
	private BrittlePayloadAmmoBehaviors() {
	}

	/**
	 * Matches the decorated pot item or any stack in the sherd tag, and gates every other method
	 * here.
	 */
	public static boolean isSupported(ItemStack stack) {
		return stack.is(Items.DECORATED_POT) || stack.is(ItemTags.DECORATED_POT_SHERDS);
	}

	/**
	 * Supported stacks get AmmoTrail.NONE and other stacks get null.
	 */
	public static AmmoTrail trailProfile(ItemStack stack) {
		return isSupported(stack) ? AmmoTrail.NONE : null;
	}

	public static AmmoBehaviors.ImpactResult handleImpact(
			Projectile carrier,
			ItemStack ammunition,
			HitResult hit
	) {
		if (!isSupported(ammunition)
			|| !(carrier.level() instanceof ServerLevel level)
			|| hit.getType() == HitResult.Type.MISS) {
			return AmmoBehaviors.ImpactResult.NOT_HANDLED;
		}

		shatter(level, ammunition, hit.getLocation());
		return AmmoBehaviors.ImpactResult.HANDLED_TERMINATE;
	}

	public static boolean handleExpiry(Projectile carrier, ItemStack ammunition) {
		if (!isSupported(ammunition) || !(carrier.level() instanceof ServerLevel level)) {
			return false;
		}

		shatter(level, ammunition, carrier.position());
		return true;
	}

	private static void shatter(ServerLevel level, ItemStack ammunition, Vec3 position) {
		// A single-item copy keeps the particle texture matching the ammunition whatever its stack
		// size.
		ItemParticleOption shards = new ItemParticleOption(
			ParticleTypes.ITEM,
			ammunition.copyWithCount(1)
		);
		// A full pot bursts into 32 particles and a sherd into 18, and the sound below is louder
		// and lower for the pot (volume 1.15 and pitch 0.95) than for a sherd (0.75 and 1.35).
		int count = ammunition.is(Items.DECORATED_POT) ? 32 : 18;
		level.sendParticles(
			shards,
			position.x,
			position.y,
			position.z,
			count,
			0.34,
			0.30,
			0.34,
			0.13
		);
		// A null player broadcasts the sound to all nearby players, the shooter included.
		level.playSound(
			null,
			BlockPos.containing(position),
			SoundEvents.DECORATED_POT_SHATTER,
			SoundSource.PLAYERS,
			ammunition.is(Items.DECORATED_POT) ? 1.15f : 0.75f,
			ammunition.is(Items.DECORATED_POT) ? 0.95f : 1.35f
		);
	}
}
