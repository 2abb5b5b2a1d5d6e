/*
 * Closed set of ammunition categories; other code classifies a stack into one value, such as
 * SPEAR, which the creative spear policy checks.
 */
package com.valvavio.qianhongintuitive.ammo;

/**
 * 弹药行为使用的物品分类。
 */
public enum AmmoKind {
	SLIME_BALL,
	MAGMA_CREAM,
	ARROW,
	FIREWORK,
	SNOWBALL,
	EGG,
	ENDER_PEARL,
	ENDER_EYE,
	END_CRYSTAL,
	TNT,
	SPAWN_EGG,
	MINECART,
	BOAT,
	EMPTY_BUCKET,
	WATER_BUCKET,
	LAVA_BUCKET,
	CONTAINER_BUCKET,
	SPLASH_POTION,
	LINGERING_POTION,
	WITHER_SKULL,
	FISHING_ROD,
	TRIDENT,
	NAME_TAG,
	SPEAR,
	MINING_TOOL,
	BLOCK,
	CUSTOM_PROJECTILE,
	TAGGED_GENERIC,
	UNSUPPORTED
}
