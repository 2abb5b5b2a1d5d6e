/*
 * Records on an ItemStack whether a loaded projectile is a magic copy and where it came from. It
 * uses the intangible-projectile component plus a source string in custom data.
 * normalizeDrawnLoads makes single-item copies of a drawn load and assigns sources by slot,
 * treating index 0 as the primary and later slots as Multishot. normalizeShotSourcesInPlace
 * repeats that assignment on the charged stacks at shot time. isRecoverableOnUnload and
 * sanitizeUnloaded decide what an unloaded stack may return as and strip its markers. dissolve
 * removes an entity with a one-time particle burst.
 */
package com.valvavio.qianhongintuitive.ammo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** Provenance markers for magic (launch-only) ammunition stacks. */
public final class MagicProjectileAmmunition {
    private static final String SOURCE_KEY = "qianhong_intuitive_shooting:magic_projectile_source";
    private static final String PARTICLES_EMITTED_KEY =
            "qianhong_intuitive_shooting:magic_projectile_particles_emitted";
    private static final String UNRECOVERABLE_UNLOAD_KEY =
            "qianhong_shooting:unrecoverable_charged_copy";

    /**
     * The serialized names are what custom data stores; renaming one makes existing stacks read as
     * having no source.
     */
    public enum Source {
        INFINITY("infinity"),
        MULTISHOT("multishot"),
        BERRY_PELLET("berry_pellet");

        private final String serializedName;

        Source(final String serializedName) {
            this.serializedName = serializedName;
        }

        public String serializedName() {
            return serializedName;
        }

        @Nullable
        private static Source fromSerializedName(final String name) {
            for (final Source source : values()) {
                if (source.serializedName.equals(name)) return source;
            }
            return null;
        }
    }

    private MagicProjectileAmmunition() {
    }

    /** Mark the stack as intangible magic ammunition with the given source. */
    public static void mark(final ItemStack stack, final Source source) {
        // Sets both markers together. isMagic looks only at the source string, while
        // isRecoverableOnUnload also rejects the component on its own.
        stack.set(DataComponents.INTANGIBLE_PROJECTILE, Unit.INSTANCE);
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putString(SOURCE_KEY, source.serializedName()));
    }

    public static void makePhysical(final ItemStack stack) {
        stack.remove(DataComponents.INTANGIBLE_PROJECTILE);
        // Removes both the component and the source key, so isMagic is false afterwards.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.remove(SOURCE_KEY));
    }

    @Nullable
    public static Source source(final ItemStack stack) {
        // A stack without custom data reads as an empty tag, and so yields null.
        final CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return Source.fromSerializedName(tag.getString(SOURCE_KEY).orElse(""));
    }

    public static boolean isMagic(final ItemStack stack) {
        return source(stack) != null;
    }

    /**
     * Copy each drawn load as a single item and normalize its magic source by position. With infinite
     * materials the primary load is additionally marked as unrecoverable on unload.
     */
    public static List<ItemStack> normalizeDrawnLoads(final List<ItemStack> drawn, final LivingEntity shooter) {
        // An empty load comes back as the same list. Otherwise the result is an unmodifiable list
        // of new one-item copies, and the drawn stacks are not changed.
        if (drawn.isEmpty()) return drawn;
        final List<ItemStack> normalized = new ArrayList<>(drawn.size());
        for (int index = 0; index < drawn.size(); index++) {
            final ItemStack copy = drawn.get(index).copyWithCount(1);
            normalizeSource(copy, index, shooter);
            // Only the primary load of a shooter with infinite materials carries the flag, so
            // isRecoverableOnUnload rejects that stack.
            if (index == 0 && shooter.hasInfiniteMaterials()) {
                markUnrecoverableUnload(copy);
            }
            normalized.add(copy);
        }
        return List.copyOf(normalized);
    }

    /**
     * Re-derive the magic source of each charged projectile by its position and clear the
     * unrecoverable-unload marker.
     */
    public static void normalizeShotSourcesInPlace(
            final List<ItemStack> chargedProjectiles,
            final LivingEntity shooter
    ) {
        // Changes the stacks in the list in place. Clearing the flag here means a fired primary no
        // longer carries the unrecoverable marker.
        for (int index = 0; index < chargedProjectiles.size(); index++) {
            final ItemStack ammunition = chargedProjectiles.get(index);
            normalizeSource(ammunition, index, shooter);
            clearUnrecoverableUnload(ammunition);
        }
    }

    /** Only non-empty, physical, non-magic stacks without the unrecoverable marker are recoverable. */
    public static boolean isRecoverableOnUnload(final ItemStack stack) {
        // A Multishot copy fails the magic check, and an infinite-materials primary fails the flag
        // check.
        return !stack.isEmpty()
                && !stack.has(DataComponents.INTANGIBLE_PROJECTILE)
                && !isMagic(stack)
                && !stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                        .copyTag()
                        .getBoolean(UNRECOVERABLE_UNLOAD_KEY)
                        .orElse(false);
    }

    /** Strip magic and unrecoverable-unload markers from an unloaded stack. */
    public static void sanitizeUnloaded(final ItemStack stack) {
        makePhysical(stack);
        CustomData.update(DataComponents.CUSTOM_DATA, stack,
                tag -> tag.remove("qianhong_formula_shooting:magic_projectile_source"));
        // Together with makePhysical, this removes every marker isRecoverableOnUnload checks; only
        // the empty-stack test remains.
        clearUnrecoverableUnload(stack);
    }

    private static void markUnrecoverableUnload(final ItemStack stack) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack,
                tag -> tag.putBoolean(UNRECOVERABLE_UNLOAD_KEY, true));
    }

    private static void clearUnrecoverableUnload(final ItemStack stack) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack,
                tag -> tag.remove(UNRECOVERABLE_UNLOAD_KEY));
    }

    private static void normalizeSource(
            final ItemStack stack,
            final int chargedIndex,
            final LivingEntity shooter
    ) {
        // Every later slot becomes MULTISHOT unless it already has a source, so BERRY_PELLET or
        // INFINITY markers survive.
        if (chargedIndex > 0) {
            if (!isMagic(stack)) mark(stack, Source.MULTISHOT);
            return;
        }
        if (shooter.hasInfiniteMaterials()) {
            // A shooter with infinite materials always gets a physical primary, stripped of both
            // the component and the source.
            makePhysical(stack);
            return;
        }
        // An intangible primary load without a source counts as Infinity.
        if (stack.has(DataComponents.INTANGIBLE_PROJECTILE) && !isMagic(stack)) {
            // A primary that already has any source keeps it, and a primary without the component
            // stays unmarked.
            mark(stack, Source.INFINITY);
        }
    }

    /** Emit the dissolve particles once per entity, on the server only. */
    public static void emitDissolveParticles(final Entity entity) {
        if (!(entity.level() instanceof ServerLevel level)
                || entity.getPersistentData().getBoolean(PARTICLES_EMITTED_KEY).orElse(false)) {
            return;
        }
        // The flag is stored with the entity, so later calls on the same entity emit nothing.
        entity.getPersistentData().putBoolean(PARTICLES_EMITTED_KEY, true);
        // The spread scales with the bounding box but never drops below 0.18 blocks; a 0.5-wide
        // entity gets 0.225 horizontally.
        final double width = Math.max(0.18, entity.getBbWidth() * 0.45);
        final double height = Math.max(0.18, entity.getBbHeight() * 0.35);
        level.sendParticles(
                ParticleTypes.WITCH,
                entity.getX(),
                entity.getY(0.5),
                entity.getZ(),
                18,
                width,
                height,
                width,
                0.08);
        // A second, smaller burst of enchant particles uses 80% of the same spread.
        level.sendParticles(
                ParticleTypes.ENCHANT,
                entity.getX(),
                entity.getY(0.5),
                entity.getZ(),
                10,
                width * 0.8,
                height * 0.8,
                width * 0.8,
                0.12);
    }

    public static void dissolve(final Entity entity) {
        // Already-removed entities are skipped, so no particles are sent for them. Otherwise the
        // particles go out before discard, at the entity's position.
        if (entity.isRemoved()) return;
        emitDissolveParticles(entity);
        entity.discard();
    }
}
