/*
 * Entry point that NeoForge constructs when the mod loads. The constructor attaches the
 * entity-type registry to the mod's own bus and hooks static handlers onto the global game bus for
 * entity ticks, entities leaving a level, server ticks, incoming living damage and explosion
 * detonation. No state is kept beyond the mod id and logger.
 */
package com.valvavio.qianhongintuitive;

import com.mojang.logging.LogUtils;
import com.valvavio.qianhongintuitive.ammo.special.FishingRodGrappleManager;
import com.valvavio.qianhongintuitive.ammo.special.HeavyImpactWaveManager;
import com.valvavio.qianhongintuitive.ammo.special.NestedExplosionDamage;
import com.valvavio.qianhongintuitive.entity.IntuitivePayloadEvents;
import com.valvavio.qianhongintuitive.entity.MagicProjectileLifecycle;
import com.valvavio.qianhongintuitive.registry.ModEntityTypes;
import com.valvavio.qianhongintuitive.world.ProjectileWorldModificationRules;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * 直观射击模组主类，集中注册实体类型与事件回调。
 */
@Mod(QianhongIntuitiveShooting.MOD_ID)
public final class QianhongIntuitiveShooting {
	// 模组标识。
	public static final String MOD_ID = "qianhong_intuitive_shooting";

	// 模组日志记录器。
	public static final Logger LOGGER = LogUtils.getLogger();

	/** 在 NeoForge 加载模组时注册实体类型与运行事件回调。 */
	public QianhongIntuitiveShooting(final IEventBus modBus) {
		// The entity-type registry goes on the mod-specific bus passed in, while every gameplay
		// listener below goes on NeoForge.EVENT_BUS.
		ModEntityTypes.ENTITY_TYPES.register(modBus);
		// The pre-tick and post-tick handlers are separate listeners, so each runs at its own
		// point of an entity tick.
		NeoForge.EVENT_BUS.addListener(IntuitivePayloadEvents::onEntityTickPre);
		NeoForge.EVENT_BUS.addListener(IntuitivePayloadEvents::onEntityTickPost);
		NeoForge.EVENT_BUS.addListener(MagicProjectileLifecycle::onEntityLeaveLevel);
		NeoForge.EVENT_BUS.addListener(HeavyImpactWaveManager::onServerTick);
		NeoForge.EVENT_BUS.addListener(FishingRodGrappleManager::onServerTick);
		NeoForge.EVENT_BUS.addListener(NestedExplosionDamage::onLivingIncomingDamage);
		NeoForge.EVENT_BUS.addListener(ProjectileWorldModificationRules::onExplosionDetonate);
	}
}
