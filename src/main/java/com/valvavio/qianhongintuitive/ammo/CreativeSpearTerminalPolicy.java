/*
 * Flags spears fired by a creative player at launch by storing a boolean in the carrier's
 * persistent data, which shouldDissolve later reads. initialize has to run before shouldDissolve
 * for the flag to exist, and emitTerminalEffect only produces the dissolve particles.
 */
package com.valvavio.qianhongintuitive.ammo;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

/**
 * 标记创造模式下发射的长矛，使其在终止时消散。
 */
public final class CreativeSpearTerminalPolicy {
	private static final String DISSOLVE_AT_TERMINAL_KEY =
			"qianhong_intuitive_shooting:creative_spear_dissolve_at_terminal";

	private CreativeSpearTerminalPolicy() {
	}

	/** 为创造模式玩家发射的非虚体长矛写入消散标记。 */
	public static void initialize(Projectile carrier, ItemStack ammunition, LivingEntity shooter) {
		// All three conditions must hold: tangible ammunition, the SPEAR category and a creative
		// shooter. Otherwise nothing is written and shouldDissolve returns false.
		if (!ammunition.has(DataComponents.INTANGIBLE_PROJECTILE)
				&& AmmoBehaviors.classify(ammunition) == AmmoKind.SPEAR
				&& isCreativeMode(shooter)) {
			carrier.getPersistentData().putBoolean(DISSOLVE_AT_TERMINAL_KEY, true);
		}
	}

	/** 判断当前长矛是否应在终止时消散。 */
	public static boolean shouldDissolve(Projectile carrier) {
		return carrier.getPersistentData().getBoolean(DISSOLVE_AT_TERMINAL_KEY).orElse(false);
	}

	/** 发出长矛消散的粒子效果。 */
	public static void emitTerminalEffect(Projectile carrier) {
		MagicProjectileAmmunition.emitDissolveParticles(carrier);
	}

	private static boolean isCreativeMode(LivingEntity shooter) {
		if (shooter instanceof Player player) {
			// Any one of three signals counts as creative, so a player who merely has the
			// instabuild ability is also treated as creative.
			return player.isCreative()
					|| player.getAbilities().instabuild
					|| player instanceof ServerPlayer serverPlayer
					&& serverPlayer.gameMode.getGameModeForPlayer() == GameType.CREATIVE;
		}
		return false;
	}
}
