/*
 * Immutable description of a projectile particle trail: a particle, how many particles to emit per
 * sample, and a divisor giving how many samples pass between emissions. The constants, the
 * two-argument constructor and both factories all pass through the validating compact constructor,
 * so any instance is either fully disabled or has a particle and a positive count.
 */
package com.valvavio.qianhongintuitive.ammo;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;

/**
 * 弹丸拖尾描述：粒子类型、每次采样的粒子数与采样间隔。
 */
public record AmmoTrail(@Nullable ParticleOptions particle, int particlesPerSample, int samplingDivisor) {
	/** 表示当前弹药不产生拖尾。 */
	public static final AmmoTrail NONE = new AmmoTrail(null, 0, 1);

	/** 水滴拖尾。 */
	public static final AmmoTrail WATER = new AmmoTrail(ParticleTypes.FALLING_WATER, 2);

	/** 滴落岩浆拖尾。 */
	public static final AmmoTrail LAVA = new AmmoTrail(ParticleTypes.DRIPPING_LAVA, 2);

	/** 雪球拖尾。 */
	public static final AmmoTrail SNOWBALL = new AmmoTrail(ParticleTypes.ITEM_SNOWBALL, 1);

	/** 传送门拖尾。 */
	public static final AmmoTrail ENDER_PEARL = new AmmoTrail(ParticleTypes.PORTAL, 1);

	/** 雪花拖尾。 */
	public static final AmmoTrail POWDER_SNOW = new AmmoTrail(ParticleTypes.SNOWFLAKE, 1);

	/** 大型烟雾拖尾。 */
	public static final AmmoTrail TNT = new AmmoTrail(ParticleTypes.LARGE_SMOKE, 1);

	/** 烟花粒子拖尾。 */
	public static final AmmoTrail FIREWORK = new AmmoTrail(ParticleTypes.FIREWORK, 1);

	/** 暴击粒子拖尾。 */
	public static final AmmoTrail ARROW_LIKE = new AmmoTrail(ParticleTypes.CRIT, 1);

	/** 校验拖尾只能表达“关闭”和“启用”两种明确状态。 */
	public AmmoTrail {
		// A null particle means disabled and must pair with a zero count, because enabled() looks
		// only at whether the particle is non-null.
		if (particle == null && particlesPerSample != 0) {
			throw new IllegalArgumentException("a disabled trail must have zero particles");
		}
		if (particle != null && particlesPerSample < 1) {
			throw new IllegalArgumentException("an enabled trail must have at least one particle");
		}
		// The divisor must be at least 1: a value of 1 emits on every sample, and fragments() uses
		// 3.
		if (samplingDivisor < 1) {
			throw new IllegalArgumentException("the sampling divisor must be positive");
		}
	}

	/** 构造每次采样都生成粒子的常规拖尾。 */
	public AmmoTrail(@Nullable ParticleOptions particle, int particlesPerSample) {
		this(particle, particlesPerSample, 1);
	}

	/**
	 * 构造碎片拖尾，每三次采样生成一次粒子。
	 */
	public static AmmoTrail fragments(final ParticleOptions particle, final int particlesPerSample) {
		return new AmmoTrail(particle, particlesPerSample, 3);
	}

	/** 指示弹药是否配置了拖尾粒子。 */
	public boolean enabled() {
		return particle != null;
	}

	/** 为指定 RGB 颜色构造药水效果粒子。 */
	public static AmmoTrail potion(final int rgb) {
		// Forces full alpha and keeps only the low 24 RGB bits, so both 0x123456 and 0xAB123456
		// become 0xFF123456.
		final int opaqueArgb = 0xFF00_0000 | (rgb & 0x00FF_FFFF);
		return new AmmoTrail(ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, opaqueArgb), 1);
	}
}
