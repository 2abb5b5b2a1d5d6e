/*
 * Sorts ammunition stacks into dye, ink sac, glow ink sac, bell, note block, music disc and
 * lectern book kinds, and carries out what each kind does on launch, on a block bounce, on impact
 * and on expiry. classify is the single dispatch point, and every public entry point switches on
 * its result. handleImpact copies one item from the stack and applies that kind's effect:
 * recoloring entities, signs or blocks, inking signs, playing sounds, or loading jukeboxes and
 * lecterns. Unless the payload is intangible or was used up, it then drops as an item with a
 * reflected velocity. Block recoloring swaps registry ids of the form color_base, copies matching
 * state properties and reloads saved block-entity data. All members are static and the only shared
 * state is immutable.
 */
package com.valvavio.qianhongintuitive.ammo.special;

import com.valvavio.qianhongintuitive.ammo.AmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.AmmoTrail;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.ProblemReporter;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.GlowInkSacItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SignApplicator;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ColorMusicLecternAmmoBehaviors {
	public static final int PROJECTILE_SOUND_RADIUS_BLOCKS = 16;
	/**
	 * Glowing lasts 200 ticks, which is ten seconds at the standard 20 ticks per second, and is
	 * applied when a glow ink sac hits a living entity.
	 */
	public static final int GLOW_INK_GLOWING_TICKS = 200;
	/**
	 * Holds sixteen note block instruments; randomNoteBlockLaunchCue picks one uniformly for each
	 * launch, and noteBlockLaunchInstrumentCount reports the size.
	 */
	private static final List<Holder<SoundEvent>> NOTE_BLOCK_LAUNCH_INSTRUMENTS = List.of(
			SoundEvents.NOTE_BLOCK_HARP,
			SoundEvents.NOTE_BLOCK_BASEDRUM,
			SoundEvents.NOTE_BLOCK_BASS,
			SoundEvents.NOTE_BLOCK_BELL,
			SoundEvents.NOTE_BLOCK_CHIME,
			SoundEvents.NOTE_BLOCK_FLUTE,
			SoundEvents.NOTE_BLOCK_GUITAR,
			SoundEvents.NOTE_BLOCK_HAT,
			SoundEvents.NOTE_BLOCK_PLING,
			SoundEvents.NOTE_BLOCK_SNARE,
			SoundEvents.NOTE_BLOCK_XYLOPHONE,
			SoundEvents.NOTE_BLOCK_IRON_XYLOPHONE,
			SoundEvents.NOTE_BLOCK_COW_BELL,
			SoundEvents.NOTE_BLOCK_DIDGERIDOO,
			SoundEvents.NOTE_BLOCK_BIT,
			SoundEvents.NOTE_BLOCK_BANJO);

	private ColorMusicLecternAmmoBehaviors() {
	}

	public static boolean isSupported(ItemStack stack) {
		return classify(stack) != Kind.UNSUPPORTED;
	}

	/**
	 * Checks run in a fixed order and the first match wins, so a stack with the jukebox-playable
	 * component is MUSIC_DISC even if it is also in the lectern-books tag; an empty stack is
	 * UNSUPPORTED.
	 */
	public static Kind classify(ItemStack stack) {
		if (stack.isEmpty()) {
			return Kind.UNSUPPORTED;
		} else if (stack.getItem() instanceof DyeItem) {
			return Kind.DYE;
		} else if (stack.is(Items.INK_SAC)) {
			return Kind.INK_SAC;
		} else if (stack.getItem() instanceof GlowInkSacItem || stack.is(Items.GLOW_INK_SAC)) {
			return Kind.GLOW_INK_SAC;
		} else if (stack.is(Items.BELL)) {
			return Kind.BELL;
		} else if (stack.is(Items.NOTE_BLOCK)) {
			return Kind.NOTE_BLOCK;
		} else if (stack.has(DataComponents.JUKEBOX_PLAYABLE)) {
			return Kind.MUSIC_DISC;
		} else if (stack.is(ItemTags.LECTERN_BOOKS)) {
			return Kind.LECTERN_BOOK;
		} else {
			return Kind.UNSUPPORTED;
		}
	}

	/**
	 * Unlike classify, only the two exact items count here, not other GlowInkSacItem subclasses.
	 */
	public static boolean isInkSac(ItemStack stack) {
		return stack.is(Items.INK_SAC) || stack.is(Items.GLOW_INK_SAC);
	}

	/**
	 * Decides whether an ink sac bounces off the hit block instead of being handled as an impact;
	 * any other ammunition gives false. Trace: an ink sac on red_wool finds black_wool registered
	 * and different, so it gives false; on black_wool, or on stone, which has no colour prefix, it
	 * gives true.
	 */
	public static boolean shouldBounceFromBlock(
			ServerLevel level,
			Projectile carrier,
			ItemStack stack,
			BlockHitResult hit) {
		if (!isInkSac(stack)) {
			return false;
		}

		BlockPos pos = hit.getBlockPos();
		// On an unwaxed sign, a player owner whose applicator accepts the side they face makes the
		// sac stick. With no player owner the front side is used, and ink on non-black text or
		// glow ink on non-glowing text also sticks.
		if (level.getBlockEntity(pos) instanceof SignBlockEntity sign
				&& !sign.isWaxed()) {
			Player player = carrier.getOwner() instanceof Player actor ? actor : null;
			boolean front = player == null || sign.isFacingFrontText(player);
			if (player != null
					&& stack.getItem() instanceof SignApplicator applicator
					&& applicator.canApplyToSign(sign.getText(front), player)) {
				return false;
			}
			if (player == null && stack.is(Items.INK_SAC) && sign.getText(front).getColor() != DyeColor.BLACK) {
				return false;
			}
			if (player == null && stack.is(Items.GLOW_INK_SAC) && !sign.getText(front).hasGlowingText()) {
				return false;
			}
		}

		// Glow ink that gets this far always bounces; the colour check below only applies to the
		// plain ink sac.
		if (stack.is(Items.GLOW_INK_SAC)) {
			return true;
		}

		BlockState sourceState = level.getBlockState(pos);
		Identifier sourceId = BuiltInRegistries.BLOCK.getKey(sourceState.getBlock());
		// Plain glass and panes map to their stained forms, and other paths lose a leading colour
		// prefix; null means the block has no coloured family.
		String basePath = switch (sourceId.getPath()) {
			case "glass" ->
				"stained_glass";
			case "glass_pane" ->
				"stained_glass_pane";
			default ->
				stripDyePrefix(sourceId.getPath());
		};
		if (basePath == null) {
			return true;
		}

		// The block counts as already black when its black variant is the block itself or no such
		// variant is registered; only a registered, different black variant stops the bounce.
		Identifier blackVariant = Identifier.fromNamespaceAndPath(
				sourceId.getNamespace(),
				DyeColor.BLACK.getName() + "_" + basePath);
		return BuiltInRegistries.BLOCK.getOptional(blackVariant)
				.map(block -> block == sourceState.getBlock())
				.orElse(true);
	}

	public static void spawnInkBounceFeedback(ServerLevel level, ItemStack stack, Vec3 position) {
		// The particle shows a single item of the ammunition, and eight fragments spread 0.15
		// blocks on each axis at speed 0.06.
		ItemParticleOption fragment = new ItemParticleOption(ParticleTypes.ITEM, stack.copyWithCount(1));
		level.sendParticles(
				fragment,
				position.x,
				position.y,
				position.z,
				8,
				0.15,
				0.15,
				0.15,
				0.06);
		// A null player sends the sound to every nearby client, played quieter and higher than
		// normal ink use.
		level.playSound(
				null,
				position.x,
				position.y,
				position.z,
				stack.is(Items.GLOW_INK_SAC) ? SoundEvents.GLOW_INK_SAC_USE : SoundEvents.INK_SAC_USE,
				SoundSource.PLAYERS,
				0.45F,
				1.35F);
	}

	/**
	 * Gives null when the profile carries no particle, as the annotation allows.
	 */
	public static @Nullable ParticleOptions trail(ItemStack stack) {
		return trailProfile(stack).particle();
	}

	public static AmmoTrail trailProfile(ItemStack stack) {
		// Only dyes get a trail; every other kind, supported or not, uses AmmoTrail.NONE.
		return switch (classify(stack)) {
			case DYE ->
				dyeTrail((DyeItem) stack.getItem());
			case INK_SAC ->
				AmmoTrail.NONE;
			case GLOW_INK_SAC ->
				AmmoTrail.NONE;
			case BELL ->
				AmmoTrail.NONE;
			case NOTE_BLOCK ->
				AmmoTrail.NONE;
			case MUSIC_DISC ->
				AmmoTrail.NONE;
			case LECTERN_BOOK ->
				AmmoTrail.NONE;
			case UNSUPPORTED ->
				AmmoTrail.NONE;
		};
	}

	public static boolean playLaunchSound(
			Level level,
			ItemStack ammunition,
			Vec3 origin,
			boolean primary) {
		// Sounds play only for the primary shot and only on the server. The result is true only
		// when a cue was played, which here means a bell or a note block.
		return primary && level instanceof ServerLevel serverLevel
				&& playProjectileLaunchSound(serverLevel, ammunition, origin);
	}

	/**
	 * True only when the primary launch shot plays a launch cue for this ammunition.
	 */
	public static boolean hasPrimaryLaunchSound(ItemStack ammunition, boolean primary) {
		Kind kind = classify(ammunition);
		return primary && (kind == Kind.BELL || kind == Kind.NOTE_BLOCK);
	}

	public static AmmoBehaviors.ImpactResult handleImpact(
			Projectile carrier,
			ItemStack ammunition,
			HitResult hit) {
		// Misses, client-side levels and unsupported stacks go back to the caller as NOT_HANDLED;
		// every other case ends with HANDLED_TERMINATE.
		Kind kind = classify(ammunition);
		if (kind == Kind.UNSUPPORTED || !(carrier.level() instanceof ServerLevel level)
				|| hit.getType() == HitResult.Type.MISS) {
			return AmmoBehaviors.ImpactResult.NOT_HANDLED;
		}

		// Every effect works on one item copied from the ammunition, so the count of the original
		// stack is not changed here.
		ItemStack payload = ammunition.copyWithCount(1);
		// An intangible payload still makes sounds, particles and glow, but never changes blocks,
		// signs, entities or containers and is never dropped.
		boolean intangible = payload.has(DataComponents.INTANGIBLE_PROJECTILE);
		switch (kind) {
			case DYE ->
				resolveDye(level, carrier, (DyeItem) payload.getItem(), hit, intangible);
			case INK_SAC, GLOW_INK_SAC -> {
				// Glowing is credited to the projectile owner and is applied even when the payload
				// is intangible.
				if (kind == Kind.GLOW_INK_SAC
						&& hit instanceof EntityHitResult entityHit
						&& entityHit.getEntity() instanceof LivingEntity living) {
					living.addEffect(
							new MobEffectInstance(MobEffects.GLOWING, GLOW_INK_GLOWING_TICKS),
							carrier.getOwner());
				}
				// The sac drops back as an item unless a sign took it. With no player owner, a
				// plain ink sac is neither a dye nor glow ink, so applySignApplicator refuses it
				// and it drops.
				if (!intangible && !applySignApplicator(level, carrier, payload, hit)) {
					dropIntact(level, payload, hit, carrier.getDeltaMovement());
				}
			}
			// Bells and note blocks are never used up: they play their impact sound at the hit
			// point and then drop.
			case BELL -> {
				playProjectileSound(level, payload, hit.getLocation());
				if (!intangible) {
					dropIntact(level, payload, hit, carrier.getDeltaMovement());
				}
			}
			case NOTE_BLOCK -> {
				playProjectileSound(level, payload, hit.getLocation());
				if (!intangible) {
					dropIntact(level, payload, hit, carrier.getDeltaMovement());
				}
			}
			case MUSIC_DISC -> {
				// A disc that went into a jukebox is used up; otherwise it drops like a bell.
				if (!insertRecord(level, carrier, payload, hit, intangible) && !intangible) {
					dropIntact(level, payload, hit, carrier.getDeltaMovement());
				}
			}
			case LECTERN_BOOK -> {
				if (!placeOnLectern(level, carrier, payload, hit, intangible) && !intangible) {
					dropIntact(level, payload, hit, carrier.getDeltaMovement());
				}
			}
			case UNSUPPORTED -> {
				return AmmoBehaviors.ImpactResult.NOT_HANDLED;
			}
		}
		return AmmoBehaviors.ImpactResult.HANDLED_TERMINATE;
	}

	/**
	 * Returns false for kinds without a fixed impact sound, so callers can tell whether anything
	 * played. The note block always uses harp at normal pitch, with a fresh seed on each call.
	 */
	private static boolean playProjectileSound(
			ServerLevel level,
			ItemStack ammunition,
			Vec3 position) {
		switch (classify(ammunition)) {
			case BELL ->
				level.playSound(
						null,
						position.x,
						position.y,
						position.z,
						SoundEvents.BELL_BLOCK,
						SoundSource.BLOCKS,
						1.0F,
						1.0F);
			case NOTE_BLOCK ->
				level.playSeededSound(
						null,
						position.x,
						position.y,
						position.z,
						SoundEvents.NOTE_BLOCK_HARP,
						SoundSource.BLOCKS,
						1.0F,
						1.0F,
						level.random.nextLong());
			default -> {
				return false;
			}
		}
		return true;
	}

	private static boolean playProjectileLaunchSound(
			ServerLevel level,
			ItemStack ammunition,
			Vec3 position) {
		// Only note blocks get a random launch cue; a bell reuses its impact sound, and other
		// kinds play nothing and return false.
		if (classify(ammunition) != Kind.NOTE_BLOCK) {
			return playProjectileSound(level, ammunition, position);
		}

		NoteBlockLaunchCue cue = randomNoteBlockLaunchCue(level.random);
		level.playSeededSound(
				null,
				position.x,
				position.y,
				position.z,
				cue.instrument(),
				SoundSource.BLOCKS,
				1.0F,
				cue.pitch(),
				level.random.nextLong());
		return true;
	}

	/**
	 * Picks a random instrument from the pool and one of 25 semitone pitches (0.5x to 2x).
	 */
	public static NoteBlockLaunchCue randomNoteBlockLaunchCue(RandomSource random) {
		Holder<SoundEvent> instrument = NOTE_BLOCK_LAUNCH_INSTRUMENTS.get(
				random.nextInt(NOTE_BLOCK_LAUNCH_INSTRUMENTS.size()));
		// nextInt(25) gives 0 to 24, and subtracting 12 centres it: note 0 gives 2^-1 = 0.5, note
		// 12 gives 1.0, note 24 gives 2.0, and note 19 gives 2^(7/12), about 1.498.
		int note = random.nextInt(25);
		float pitch = (float) Math.pow(2.0, (note - 12) / 12.0);
		return new NoteBlockLaunchCue(instrument, pitch);
	}

	public static int noteBlockLaunchInstrumentCount() {
		return NOTE_BLOCK_LAUNCH_INSTRUMENTS.size();
	}

	/**
	 * A dye that expires without hitting anything bursts where the projectile is, in the no-change
	 * style; other kinds or a client-side level return false.
	 */
	public static boolean handleExpiry(Projectile carrier, ItemStack ammunition) {
		if (classify(ammunition) != Kind.DYE
				|| !(carrier.level() instanceof ServerLevel level)) {
			return false;
		}
		DyeItem dye = (DyeItem) ammunition.getItem();
		spawnDyeFragments(level, dye, carrier.position(), false);
		return true;
	}

	private static AmmoTrail dyeTrail(DyeItem dye) {
		// The dust takes the dye's texture colour at scale 1.6.
		int rgb = dye.getDyeColor().getTextureDiffuseColor();
		DustParticleOptions particle = new DustParticleOptions(rgb, 1.6F);
		return AmmoTrail.fragments(particle, 2);
	}

	private static void resolveDye(
			ServerLevel level,
			Projectile carrier,
			DyeItem dye,
			HitResult hit,
			boolean intangible) {
		// Targets are tried in the order entity, sign, block, and the first one that reports a
		// change stops the rest; an intangible dye skips all three but still bursts.
		boolean changed = !intangible
				&& (applyDyeToEntity(dye, hit)
						|| applySignApplicator(level, carrier, new ItemStack(dye), hit)
						|| recolorBlock(level, dye.getDyeColor(), hit));
		spawnDyeFragments(level, dye, hit.getLocation(), changed);
	}

	/**
	 * A change gives 20 particles at pitch 1.0, and no change gives 28 at the lower pitch 0.82.
	 * The cast holds because dyeTrail always builds DustParticleOptions.
	 */
	private static void spawnDyeFragments(ServerLevel level, DyeItem dye, Vec3 location, boolean changed) {
		DustParticleOptions fragment = (DustParticleOptions) dyeTrail(dye).particle();
		level.sendParticles(
				fragment,
				location.x,
				location.y,
				location.z,
				changed ? 20 : 28,
				0.42,
				0.42,
				0.42,
				0.12);
		level.playSound(
				null,
				BlockPos.containing(location),
				SoundEvents.DYE_USE,
				SoundSource.PLAYERS,
				1.0F,
				changed ? 1.0F : 0.82F);
	}

	/**
	 * BODY is the body-armour slot that some animals use, alongside the four slots worn by
	 * players.
	 */
	private static final EquipmentSlot[] ARMOR_SLOTS = {
			EquipmentSlot.HEAD,
			EquipmentSlot.CHEST,
			EquipmentSlot.LEGS,
			EquipmentSlot.FEET,
			EquipmentSlot.BODY
	};

	private static boolean applyDyeToEntity(DyeItem dye, HitResult hit) {
		if (!(hit instanceof EntityHitResult entityHit)) {
			return false;
		}
		Entity target = entityHit.getEntity();
		// A sheep is recoloured only when it is alive, unsheared and a different colour. Otherwise
		// it falls through to the living-entity branch below, and its armour slots are tried.
		if (target instanceof Sheep sheep
				&& sheep.isAlive() && !sheep.isSheared() && sheep.getColor() != dye.getDyeColor()) {
			sheep.setColor(dye.getDyeColor());
			return true;
		}
		// A dropped item keeps its stack count; a non-dyeable item ends here and is not treated as
		// a living entity.
		if (target instanceof ItemEntity itemEntity) {
			ItemStack recolored = dyeStack(itemEntity.getItem(), dye);
			if (!recolored.isEmpty()) {
				recolored.setCount(itemEntity.getItem().getCount());
				itemEntity.setItem(recolored);
				return true;
			}
			return false;
		}
		if (target instanceof LivingEntity living) {
			boolean changed = false;
			// Each slot is recoloured on its own, and the result is true when any slot changed.
			for (EquipmentSlot slot : ARMOR_SLOTS) {
				ItemStack armor = living.getItemBySlot(slot);
				ItemStack recolored = dyeStack(armor, dye);
				if (!recolored.isEmpty()) {
					living.setItemSlot(slot, recolored);
					changed = true;
				}
			}
			return changed;
		}
		return false;
	}

	/**
	 * Returns EMPTY for an empty or non-dyeable stack so callers can test isEmpty(); otherwise the
	 * dyed copy keeps the original count.
	 */
	private static ItemStack dyeStack(ItemStack original, DyeItem dye) {
		if (original.isEmpty() || !original.is(ItemTags.DYEABLE)) {
			return ItemStack.EMPTY;
		}
		ItemStack recolored = DyedItemColor.applyDyes(original, List.of(dye));
		if (!recolored.isEmpty()) {
			recolored.setCount(original.getCount());
		}
		return recolored;
	}

	/**
	 * Applies a dye or glow ink to the hit side of an unwaxed sign and returns true only when the
	 * text was changed.
	 */
	private static boolean applySignApplicator(
			ServerLevel level,
			Projectile carrier,
			ItemStack payload,
			HitResult hit) {
		if (!(payload.getItem() instanceof SignApplicator applicator)
				|| !(hit instanceof BlockHitResult blockHit)
				|| !(level.getBlockEntity(blockHit.getBlockPos()) instanceof SignBlockEntity sign)
				|| sign.isWaxed()) {
			return false;
		}

		Player player = carrier.getOwner() instanceof Player actor ? actor : null;
		boolean front = player == null || sign.isFacingFrontText(player);
		// A player owner goes through the applicator's own check and apply for the side they face.
		// Without a player the front text is set directly, and only dyes and glow ink are
		// accepted.
		if (player != null) {
			if (!applicator.canApplyToSign(sign.getText(front), player)
					|| !applicator.tryApplyToSign(level, sign, front, player)) {
				return false;
			}
		} else if (payload.getItem() instanceof DyeItem dye) {
			if (!sign.updateText(text -> text.setColor(dye.getDyeColor()), front)) {
				return false;
			}
		} else if (payload.getItem() instanceof GlowInkSacItem) {
			if (!sign.updateText(text -> text.setHasGlowingText(true), front)) {
				return false;
			}
		} else {
			return false;
		}
		// After a change the sign is marked dirty, sent again to clients and announced as a block
		// change credited to the owner, who may be null.
		sign.setChanged();
		level.sendBlockUpdated(sign.getBlockPos(), sign.getBlockState(), sign.getBlockState(), 3);
		level.gameEvent(carrier.getOwner(), GameEvent.BLOCK_CHANGE, sign.getBlockPos());
		return true;
	}

	/**
	 * Replaces a dye-coloured block with the same family in the new colour: white_wool hit with
	 * red dye becomes red_wool, and glass becomes red_stained_glass. Returns false when the block
	 * has no colour family, the target id is not registered, or the block already has that colour.
	 */
	private static boolean recolorBlock(ServerLevel level, DyeColor color, HitResult hit) {
		if (!(hit instanceof BlockHitResult blockHit)) {
			return false;
		}
		BlockPos pos = blockHit.getBlockPos();
		BlockState sourceState = level.getBlockState(pos);
		Identifier sourceId = BuiltInRegistries.BLOCK.getKey(sourceState.getBlock());
		String basePath = switch (sourceId.getPath()) {
			case "glass" -> "stained_glass";
			case "glass_pane" -> "stained_glass_pane";
			default -> stripDyePrefix(sourceId.getPath());
		};
		if (basePath == null) {
			return false;
		}
		Identifier targetId = Identifier.fromNamespaceAndPath(
				sourceId.getNamespace(),
				color.getName() + "_" + basePath);
		Optional<Block> target = BuiltInRegistries.BLOCK.getOptional(targetId);
		if (target.isEmpty() || target.get() == sourceState.getBlock()) {
			return false;
		}

		// Matching state properties are carried over, and block-entity data is saved before the
		// swap so it can be loaded into the replacement.
		BlockState targetState = copySharedProperties(sourceState, target.get().defaultBlockState());
		BlockEntity oldEntity = level.getBlockEntity(pos);
		CompoundTag oldData = oldEntity == null ? null : oldEntity.saveWithoutMetadata(level.registryAccess());
		BlockEntityType<?> oldType = oldEntity == null ? null : oldEntity.getType();
		if (sourceState.getBlock() instanceof BedBlock) {
			Direction facing = sourceState.getValue(BedBlock.FACING);
			BedPart part = sourceState.getValue(BedBlock.PART);
			// The other half lies one block toward facing from the foot, and opposite to facing
			// from the head. If that block is not the same bed with the other part, nothing
			// changes.
			BlockPos otherPos = pos.relative(part == BedPart.FOOT ? facing : facing.getOpposite());
			BlockState otherSource = level.getBlockState(otherPos);
			if (otherSource.getBlock() != sourceState.getBlock()
					|| otherSource.getValue(BedBlock.PART) == part) {
				return false;
			}
			BlockState otherTarget = copySharedProperties(otherSource, target.get().defaultBlockState());
			BlockEntity otherOldEntity = level.getBlockEntity(otherPos);
			CompoundTag otherOldData = otherOldEntity == null
					? null
					: otherOldEntity.saveWithoutMetadata(level.registryAccess());
			BlockEntityType<?> otherOldType = otherOldEntity == null ? null : otherOldEntity.getType();
			// Both bed halves are swapped without neighbor updates; neighbors are notified once both are placed.
			int updateFlags = 18;
			// If either half fails to place, both halves are set back to their original states
			// before returning false.
			if (!level.setBlock(pos, targetState, updateFlags)
					|| !level.setBlock(otherPos, otherTarget, updateFlags)) {
				level.setBlock(pos, sourceState, updateFlags);
				level.setBlock(otherPos, otherSource, updateFlags);
				return false;
			}
			restoreBlockEntity(level, pos, oldData, oldType);
			restoreBlockEntity(level, otherPos, otherOldData, otherOldType);
			level.updateNeighborsAt(pos, target.get());
			level.updateNeighborsAt(otherPos, target.get());
			level.gameEvent(null, GameEvent.BLOCK_CHANGE, pos);
			level.gameEvent(null, GameEvent.BLOCK_CHANGE, otherPos);
			return true;
		}
		if (!level.setBlock(pos, targetState, Block.UPDATE_ALL)) {
			return false;
		}
		var replacement = level.getBlockEntity(pos);
		// Old data is loaded only when the new block entity has the same type, because the saved
		// tags belong to that type.
		if (oldData != null && replacement != null && replacement.getType() == oldType) {
			replacement.loadWithComponents(TagValueInput.create(
					ProblemReporter.DISCARDING,
					level.registryAccess(),
					oldData));
			replacement.setChanged();
		}
		level.updateNeighborsAt(pos, target.get());
		// A fluid carried into the new state gets a tick scheduled after its normal delay, so it
		// is processed again.
		if (!targetState.getFluidState().isEmpty()) {
			Fluid fluid = targetState.getFluidState().getType();
			level.scheduleTick(pos, fluid, fluid.getTickDelay(level));
		}
		level.gameEvent(null, GameEvent.BLOCK_CHANGE, pos);
		return true;
	}

	private static void restoreBlockEntity(
			ServerLevel level,
			BlockPos pos,
			@Nullable CompoundTag data,
			@Nullable BlockEntityType<?> expectedType) {
		BlockEntity replacement = level.getBlockEntity(pos);
		if (data != null && replacement != null && replacement.getType() == expectedType) {
			replacement.loadWithComponents(TagValueInput.create(
					ProblemReporter.DISCARDING,
					level.registryAccess(),
					data));
			replacement.setChanged();
		}
	}

	/**
	 * Returns the path after the first colour prefix that matches, so red_wool gives wool; it
	 * returns null when no prefix matches or nothing follows it, as in a bare red_.
	 */
	private static @Nullable String stripDyePrefix(String path) {
		for (DyeColor color : DyeColor.values()) {
			String prefix = color.getName() + "_";
			if (path.startsWith(prefix) && path.length() > prefix.length()) {
				return path.substring(prefix.length());
			}
		}
		return null;
	}

	/**
	 * Properties are matched by name, starting from the target's default state; names the target
	 * lacks are skipped.
	 */
	private static BlockState copySharedProperties(BlockState source, BlockState target) {
		BlockState copied = target;
		for (Property<?> sourceProperty : source.getProperties()) {
			Property<?> targetProperty = target.getBlock().getStateDefinition().getProperty(sourceProperty.getName());
			if (targetProperty != null) {
				copied = copyProperty(source, copied, sourceProperty, targetProperty);
			}
		}
		return copied;
	}

	private static <S extends Comparable<S>, T extends Comparable<T>> BlockState copyProperty(
			BlockState source,
			BlockState target,
			Property<S> sourceProperty,
			Property<T> targetProperty) {
		// The value crosses over by its serialized name, so the two Property objects need not be
		// the same; a name the target cannot parse keeps the target's current value.
		String serialized = sourceProperty.getName(source.getValue(sourceProperty));
		return targetProperty.getValue(serialized)
				.map(value -> target.setValue(targetProperty, value))
				.orElse(target);
	}

	private static boolean insertRecord(
			ServerLevel level,
			Projectile carrier,
			ItemStack payload,
			HitResult hit,
			boolean intangible) {
		// Any disc already in the jukebox is copied out first, the new single disc is set, and the
		// old disc pops out above the block.
		if (intangible
				|| !(hit instanceof BlockHitResult blockHit)
				|| !(level.getBlockEntity(blockHit.getBlockPos()) instanceof JukeboxBlockEntity jukebox)) {
			return false;
		}
		ItemStack previous = jukebox.getTheItem().copy();
		jukebox.setTheItem(payload.copyWithCount(1));
		if (!previous.isEmpty()) {
			popAbove(level, previous, blockHit.getBlockPos(), carrier.getDeltaMovement());
		}
		return true;
	}

	private static boolean placeOnLectern(
			ServerLevel level,
			Projectile carrier,
			ItemStack payload,
			HitResult hit,
			boolean intangible) {
		// Both the block entity and the block must be a lectern. The old book is copied before
		// setBook, the lectern is flagged as holding a book, a put sound plays, and the old book
		// pops out.
		if (intangible
				|| !(hit instanceof BlockHitResult blockHit)
				|| !(level.getBlockEntity(blockHit.getBlockPos()) instanceof LecternBlockEntity lectern)) {
			return false;
		}
		BlockPos pos = blockHit.getBlockPos();
		BlockState state = level.getBlockState(pos);
		if (!(state.getBlock() instanceof LecternBlock)) {
			return false;
		}
		ItemStack previous = lectern.getBook().copy();
		Player player = carrier.getOwner() instanceof Player actor ? actor : null;
		lectern.setBook(payload.copyWithCount(1), player);
		LecternBlock.resetBookState(carrier.getOwner(), level, pos, state, true);
		level.playSound(null, pos, SoundEvents.BOOK_PUT, SoundSource.BLOCKS, 1.0F, 1.0F);
		if (!previous.isEmpty()) {
			popAbove(level, previous, pos, carrier.getDeltaMovement());
		}
		return true;
	}

	private static void popAbove(ServerLevel level, ItemStack stack, BlockPos pos, Vec3 incoming) {
		// The item appears just above the block and is thrown back against the projectile's
		// horizontal direction at 0.18, with 0.28 upward. With near-zero horizontal motion it
		// skips normalizing and goes almost straight up.
		Vec3 location = Vec3.atBottomCenterOf(pos.above()).add(0.0, 0.08, 0.0);
		ItemEntity item = new ItemEntity(level, location.x, location.y, location.z, stack.copy());
		Vec3 horizontal = new Vec3(incoming.x, 0.0, incoming.z);
		if (horizontal.lengthSqr() > 1.0E-6) {
			horizontal = horizontal.normalize().scale(-0.18);
		}
		item.setDeltaMovement(horizontal.x, 0.28, horizontal.z);
		item.setDefaultPickUpDelay();
		level.addFreshEntity(item);
	}

	private static void dropIntact(ServerLevel level, ItemStack stack, HitResult hit, Vec3 incoming) {
		Vec3 normal = impactNormal(hit);
		Vec3 motion = incoming;
		if (normal.lengthSqr() > 0.5) {
			// Incoming velocity is mirrored across the normal as v - 2(v·n)n, then scaled to 28%
			// with a small upward push and capped at 0.7. Example: (0.5, -1, 0) on a top face
			// reflects to (0.5, 1, 0), scales to (0.14, 0.28, 0), then becomes (0.14, 0.42, 0)
			// with lengthSqr 0.196, under the 0.49 cap.
			motion = incoming.subtract(normal.scale(2.0 * incoming.dot(normal)));
		}
		motion = motion.scale(0.28).add(0.0, 0.14, 0.0);
		if (motion.lengthSqr() > 0.49) {
			motion = motion.normalize().scale(0.7);
		}
		// The drop spawns 0.12 blocks out from the hit point along the normal, so it starts clear
		// of the surface.
		Vec3 position = hit.getLocation().add(normal.scale(0.12));
		ItemEntity dropped = new ItemEntity(level, position.x, position.y, position.z, stack.copyWithCount(1));
		dropped.setDeltaMovement(motion);
		dropped.setDefaultPickUpDelay();
		level.addFreshEntity(dropped);
	}

	/**
	 * Block hits use the face direction. Entity hits use the unit vector from the entity's
	 * position to the hit point, and fall back to straight up when the two points coincide or for
	 * any other hit type.
	 */
	private static Vec3 impactNormal(HitResult hit) {
		if (hit instanceof BlockHitResult blockHit) {
			Direction direction = blockHit.getDirection();
			return new Vec3(direction.getStepX(), direction.getStepY(), direction.getStepZ());
		}
		if (hit instanceof EntityHitResult entityHit) {
			Vec3 away = hit.getLocation().subtract(entityHit.getEntity().position());
			return away.lengthSqr() > 1.0E-6 ? away.normalize() : new Vec3(0.0, 1.0, 0.0);
		}
		return new Vec3(0, 1, 0);
	}

	/**
	 * When built by randomNoteBlockLaunchCue, the pitch is a playback multiplier from 0.5 to 2.0.
	 */
	public record NoteBlockLaunchCue(Holder<SoundEvent> instrument, float pitch) {
	}

	public enum Kind {
		DYE,
		INK_SAC,
		GLOW_INK_SAC,
		BELL,
		NOTE_BLOCK,
		MUSIC_DISC,
		LECTERN_BOOK,
		UNSUPPORTED
	}
}
