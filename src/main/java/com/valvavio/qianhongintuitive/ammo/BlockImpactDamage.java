/*
 * Settles hits by block-item projectiles. damage() and isHighMass() grade the ammunition from its
 * block's default state, and applyOnce() deals the enchantment-adjusted damage plus knockback at
 * most once per target per carrier by recording entity ids in the carrier's persistent data.
 * ricochetCarrier() then bounces the carrier off the target. resolvePreImpact() runs before impact
 * handling and turns a tangible block fired by an adventure-mode player into a dropped item.
 */
package com.valvavio.qianhongintuitive.ammo;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 对方块弹药命中造成的伤害进行分级与结算。
 */
public final class BlockImpactDamage {
	/** 储存方块的通用标签，属于该标签的弹药归入重型分类。 */
	public static final TagKey<Item> COMMON_STORAGE_BLOCKS = TagKey.create(
			Registries.ITEM, Identifier.fromNamespaceAndPath("c", "storage_blocks"));

	/**
	 * Persistent-data key for the int array of entity ids this carrier has already damaged; only
	 * applyOnce reads and extends it.
	 */
	private static final String HIT_ENTITY_IDS_KEY =
			"qianhong_intuitive_shooting.block_damage_hit_entity_ids";

	private BlockImpactDamage() {
	}

	/** 返回弹药物品所代表方块的静态伤害分级。 */
	public static HardnessTier tier(ItemStack ammunition, BlockGetter level, BlockPos impactPosition) {
		if (!(ammunition.getItem() instanceof BlockItem blockItem)) {
			throw new IllegalArgumentException("Block-impact damage requires a BlockItem");
		}
		return HardnessTier.classify(blockItem.getBlock().defaultBlockState(), level, impactPosition);
	}

	/**
	 * 返回该弹药命中实体的基础伤害。
	 *
	 * <p>西瓜固定造成 4 点伤害；重型弹药至少造成 16 点伤害。
	 */
	public static float damage(ItemStack ammunition, BlockGetter level, BlockPos impactPosition) {
		// Melon is checked before mass grading, so it deals exactly 4 whatever its tier.
		if (ammunition.is(Items.MELON)) {
			return 4.0F;
		}
		if (isHighMass(ammunition, level, impactPosition)) {
			// High-mass blocks take the larger of 16 and their tier damage; a tier value of 10
			// gives 16, while 20 stays 20.
			return Math.max(16.0F, tier(ammunition, level, impactPosition).impactDamage());
		}
		return tier(ammunition, level, impactPosition).impactDamage();
	}

	/** 判断弹药是否为重型方块：不可破坏方块、黑曜石、哭泣的黑曜石或储存方块。 */
	public static boolean isHighMass(ItemStack ammunition, BlockGetter level, BlockPos impactPosition) {
		if (!(ammunition.getItem() instanceof BlockItem blockItem)) {
			return false;
		}
		BlockState state = blockItem.getBlock().defaultBlockState();
		float hardness = state.getDestroySpeed(level, impactPosition);
		// A non-finite or negative hardness marks an unbreakable block, such as bedrock with -1,
		// which counts as high mass.
		if (!Float.isFinite(hardness) || hardness < 0.0F
				|| ammunition.is(Items.OBSIDIAN) || ammunition.is(Items.CRYING_OBSIDIAN)) {
			return true;
		}
		return ammunition.is(COMMON_STORAGE_BLOCKS) || isVanillaMineralStorageBlock(ammunition);
	}

	private static boolean isVanillaMineralStorageBlock(ItemStack stack) {
		return stack.is(Items.COAL_BLOCK) || stack.is(Items.RAW_IRON_BLOCK)
				|| stack.is(Items.RAW_COPPER_BLOCK) || stack.is(Items.RAW_GOLD_BLOCK)
				|| stack.is(Items.IRON_BLOCK) || stack.is(Items.COPPER_BLOCK)
				|| stack.is(Items.GOLD_BLOCK) || stack.is(Items.REDSTONE_BLOCK)
				|| stack.is(Items.LAPIS_BLOCK) || stack.is(Items.DIAMOND_BLOCK)
				|| stack.is(Items.EMERALD_BLOCK) || stack.is(Items.NETHERITE_BLOCK)
				|| stack.is(Items.ANCIENT_DEBRIS);
	}

	/**
	 * 在命中结算前处理方块弹药的特殊规则；返回 true 表示命中已被处理。
	 */
	public static boolean resolvePreImpact(
			ServerLevel level,
			Projectile carrier,
			ItemStack ammunition,
			HitResult hit) {
		if (!(ammunition.getItem() instanceof BlockItem)) {
			return false;
		}
		// An intangible projectile or a building-capable owner falls through and returns false, so
		// normal impact handling proceeds.
		if (!ammunition.has(DataComponents.INTANGIBLE_PROJECTILE)
				&& isAdventureOwner(carrier.getOwner())) {
			dropPhysicalBlock(level, ammunition, hit, carrier.getDeltaMovement());
			return true;
		}
		return false;
	}

	/**
	 * 判断发射者是否处于冒险模式或没有建造权限。
	 */
	private static boolean isAdventureOwner(Entity owner) {
		if (owner instanceof ServerPlayer serverPlayer) {
			return serverPlayer.gameMode.getGameModeForPlayer() == GameType.ADVENTURE;
		}
		return owner instanceof Player player && !player.isSpectator() && !player.getAbilities().mayBuild;
	}

	/**
	 * 将方块弹药还原为一个掉落物，并沿反射方向弹出。
	 */
	private static void dropPhysicalBlock(
			ServerLevel level,
			ItemStack ammunition,
			HitResult hit,
			Vec3 incoming) {
		// Exactly one item is dropped whatever the stack count, with the intangible marker
		// removed.
		ItemStack returned = ammunition.copyWithCount(1);
		returned.remove(DataComponents.INTANGIBLE_PROJECTILE);
		Vec3 normal;
		// A block hit uses the struck face as the normal. Other hits use the reversed travel
		// direction, and a near-zero velocity falls back to straight up so that normalize is never
		// applied to a near-zero vector.
		if (hit instanceof BlockHitResult blockHit) {
			normal = new Vec3(
					blockHit.getDirection().getStepX(),
					blockHit.getDirection().getStepY(),
					blockHit.getDirection().getStepZ());
		} else if (incoming.lengthSqr() > 1.0E-10) {
			normal = incoming.normalize().scale(-1.0);
		} else {
			normal = new Vec3(0.0, 1.0, 0.0);
		}

		Vec3 position = hit.getLocation().add(normal.scale(0.25));
		ItemEntity dropped = new ItemEntity(level, position.x, position.y + 0.1, position.z, returned);
		// Mirrors the velocity about the normal, keeps 20% and adds a small push off the surface;
		// incoming (0,-1,0) on a top face reflects to (0,1,0), then becomes (0,0.2,0) and finally
		// (0,0.28,0).
		Vec3 reflected = incoming.subtract(normal.scale(2.0 * incoming.dot(normal)));
		dropped.setDeltaMovement(reflected.scale(0.2).add(normal.scale(0.08)));
		dropped.setDefaultPickUpDelay();
		level.addFreshEntity(dropped);
	}

	/**
	 * 对同一载体的同一目标只结算一次伤害与击退。
	 */
	public static boolean applyOnce(
			ServerLevel level,
			Projectile carrier,
			ItemStack ammunition,
			EntityHitResult hit) {
		if (!(ammunition.getItem() instanceof BlockItem)) {
			return false;
		}
		Entity target = hit.getEntity();
		int targetId = target.getId();
		// A missing array is read as empty, so the first hit of each carrier always proceeds.
		int[] damagedIds = carrier.getPersistentData()
				.getIntArray(HIT_ENTITY_IDS_KEY)
				.orElseGet(() -> new int[0]);
		if (Arrays.stream(damagedIds).anyMatch(id -> id == targetId)) {
			return false;
		}
		// Appends the id by copying into an array one longer; a repeat hit on a recorded id has
		// already returned false above.
		int[] updatedIds = Arrays.copyOf(damagedIds, damagedIds.length + 1);
		updatedIds[damagedIds.length] = targetId;
		carrier.getPersistentData().putIntArray(HIT_ENTITY_IDS_KEY, updatedIds);

		Entity owner = carrier.getOwner();
		DamageSource source = level.damageSources().thrown(carrier, owner);
		// Hardness is looked up at the target's position, and the result is scaled by a
		// per-carrier multiplier before enchantments modify it.
		float baseDamage = damage(ammunition, level, target.blockPosition())
				* NestedCrossbowShooting.fixedDamageMultiplier(carrier);
		float modifiedDamage = EnchantmentHelper.modifyDamage(level, ammunition, target, source, baseDamage);
		// Post-attack enchantment effects run only when the hurt call reports that damage landed.
		if (target.hurtServer(level, source, modifiedDamage)) {
			EnchantmentHelper.doPostAttackEffectsWithItemSource(level, target, source, ammunition);
		}

		if (isHighMass(ammunition, level, target.blockPosition())) {
			Vec3 incoming = carrier.getDeltaMovement();
			if (incoming.lengthSqr() > 1.0E-10) {
				Vec3 impulse = incoming.normalize().scale(1.35);
				// Pushes along the travel direction with strength 1.35 and at least 0.28 upward,
				// so level travel (1,0,0) pushes (1.35,0.28,0); hurtMarked has the velocity change
				// sent to clients.
				target.push(impulse.x, Math.max(0.28, impulse.y + 0.18), impulse.z);
				target.hurtMarked = true;
			}
		}
		return true;
	}

	/**
	 * 使载体从命中实体的表面反弹。
	 */
	public static void ricochetCarrier(Projectile carrier, EntityHitResult hit) {
		Vec3 incoming = carrier.getDeltaMovement();
		Vec3 targetCenter = hit.getEntity().getBoundingBox().getCenter();
		Vec3 normal = hit.getLocation().subtract(targetCenter);
		// A hit point at the target's centre gives no direction, so this falls back to the
		// reversed travel direction, or to straight up when the carrier is nearly still.
		if (normal.lengthSqr() <= 1.0E-10) {
			normal = incoming.lengthSqr() <= 1.0E-10
					? new Vec3(0.0, 1.0, 0.0)
					: incoming.normalize().scale(-1.0);
		} else {
			normal = normal.normalize();
		}
		// Reflects, keeps 42% of the speed and adds 0.12 upward; (1,0,0) against normal (-1,0,0)
		// becomes (-0.42,0.12,0).
		Vec3 reflected = incoming.subtract(normal.scale(2.0 * incoming.dot(normal))).scale(0.42);
		reflected = reflected.add(0.0, 0.12, 0.0);
		// Places the carrier 0.18 out from the hit point along the normal, on the outer side of
		// the surface.
		carrier.setPos(hit.getLocation().add(normal.scale(0.18)));
		carrier.setDeltaMovement(reflected);
	}
}
