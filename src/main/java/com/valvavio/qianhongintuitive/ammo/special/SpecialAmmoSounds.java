/*
 * Plays the server-side launch and impact sounds for special ammunition. A launch resolves the
 * stack to a LaunchCue through SpecialAmmoSoundPolicy, using detail() for item-specific variants,
 * then maps the cue to a SoundSpec of event, volume and pitch and plays it at the shooter.
 * ownsImpactCue lets only a primary-discharge projectile play the TNT priming sound. Fishing-rod
 * retrieve sounds pass through one static per-shooter gate shared by all calls, keyed by shooter
 * UUID and game time.
 */
package com.valvavio.qianhongintuitive.ammo.special;

import com.valvavio.qianhongintuitive.ammo.AmmoBehaviors;
import com.valvavio.qianhongintuitive.ammo.special.SpecialAmmoSoundPolicy.Detail;
import com.valvavio.qianhongintuitive.ammo.special.SpecialAmmoSoundPolicy.LaunchCue;
import com.valvavio.qianhongintuitive.entity.IntuitiveProjectile;
import com.valvavio.qianhongintuitive.registry.ModItemTags;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.PiercingWeapon;
import net.minecraft.world.item.enchantment.EnchantmentEffectComponents;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class SpecialAmmoSounds {
    /**
     * Shared id for calls with no shooter, so all shooterless retrieves use the same gate entry.
     */
    private static final UUID UNKNOWN_SHOOTER = new UUID(0L, 0L);
    /**
     * Static, so every level shares it; acquire is given the calling level's game time.
     */
    private static final PerShooterSoundGate FISHING_RETRIEVE_GATE = new PerShooterSoundGate();

    private SpecialAmmoSounds() {
    }

    public static LaunchCue launchCue(ItemStack ammunition) {
        return SpecialAmmoSoundPolicy.launchCue(AmmoBehaviors.classify(ammunition), detail(ammunition));
    }

    /**
     * Stays silent on the client, for non-primary discharges, for TNT, which is left to
     * playPrimedTnt, and for cues that map to no sound.
     */
    public static void playLaunch(Level level, Entity source, ItemStack ammunition, boolean primaryDischarge) {
        if (!primaryDischarge || level.isClientSide()) {
            return;
        }
        LaunchCue cue = launchCue(ammunition);
        if (cue == LaunchCue.TNT) {
            return;
        }
        SoundSpec sound = sound(cue, ammunition);
        if (sound == null) {
            return;
        }
        // With a null player argument, no nearby player is left out, the shooter included.
        level.playSound(null, source.getX(), source.getY(), source.getZ(), sound.sound(), source.getSoundSource(), sound.volume(), sound.pitch());
    }

    public static boolean ownsImpactCue(Projectile carrier, ItemStack ammunition) {
        // Any carrier that is not an IntuitiveProjectile counts as primary.
        boolean primary = !(carrier instanceof IntuitiveProjectile intuitive) || intuitive.isPrimaryDischargeProjectile();
        return SpecialAmmoSoundPolicy.ownsImpactCue(primary, AmmoBehaviors.isIntangible(ammunition));
    }

    public static void playFishingRodRetrieve(ServerLevel level, @Nullable Entity shooter, Vec3 fallbackPosition) {
        UUID shooterId = shooter == null ? UNKNOWN_SHOOTER : shooter.getUUID();
        // If the gate refuses this shooter at the current game time, the call plays nothing.
        if (!FISHING_RETRIEVE_GATE.acquire(shooterId, level.getGameTime())) {
            return;
        }

        Vec3 position = shooter == null ? fallbackPosition : shooter.position();
        SoundSource source = shooter == null ? SoundSource.PLAYERS : shooter.getSoundSource();
        // Play the vanilla retrieve cue at the shooter, or at the fallback position when there is no shooter.
        level.playSound(null, position.x, position.y, position.z, SoundEvents.FISHING_BOBBER_RETRIEVE, source, 1.2F, 0.96F);
    }

    public static void emitFireChargeImpact(ServerLevel level, Vec3 position, boolean audible) {
        // Fourteen flame particles within a 0.22 spread at speed 0.045 spawn on every call;
        // audible only controls the sound.
        level.sendParticles(ParticleTypes.FLAME, position.x, position.y, position.z, 14, 0.22, 0.22, 0.22, 0.045);
        if (audible) {
            level.playSound(null, position.x, position.y, position.z, SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 0.72F, 1.05F);
        }
    }

    public static void playPrimedTnt(ServerLevel level, Projectile carrier, ItemStack ammunition) {
        if (!ownsImpactCue(carrier, ammunition)) {
            return;
        }
        level.playSound(null, carrier.getX(), carrier.getY(), carrier.getZ(), SoundEvents.TNT_PRIMED, carrier.getSoundSource(), 0.9F, 1.0F);
    }

    /**
     * Order matters: axolotl and tadpole buckets are tested before the entity-bucket tag, so they
     * keep their own cues even if the tag contains them. The plain water bucket is kept out of
     * FISH_BUCKET, so it keeps the kind-level WATER_BUCKET cue.
     */
    private static Detail detail(ItemStack ammunition) {
        if (ammunition.is(Items.FIRE_CHARGE)) {
            return Detail.FIRE_CHARGE;
        }
        if (ammunition.is(Items.EXPERIENCE_BOTTLE)) {
            return Detail.EXPERIENCE_BOTTLE;
        }
        if (ammunition.is(Items.WIND_CHARGE)) {
            return Detail.WIND_CHARGE;
        }
        if (ammunition.is(Items.AXOLOTL_BUCKET)) {
            return Detail.AXOLOTL_BUCKET;
        }
        if (ammunition.is(Items.TADPOLE_BUCKET)) {
            return Detail.TADPOLE_BUCKET;
        }
        // && binds tighter than ||, so the water-bucket exclusion applies only to the tag test.
        if (ammunition.is(Items.COD_BUCKET)
                || ammunition.is(Items.SALMON_BUCKET)
                || ammunition.is(Items.PUFFERFISH_BUCKET)
                || ammunition.is(Items.TROPICAL_FISH_BUCKET)
                || ammunition.is(ModItemTags.ENTITY_WATER_BUCKETS) && !ammunition.is(Items.WATER_BUCKET)) {
            return Detail.FISH_BUCKET;
        }
        if (ammunition.is(ModItemTags.POWDER_SNOW_BUCKETS)) {
            return Detail.POWDER_SNOW_BUCKET;
        }
        return Detail.NONE;
    }

    /**
     * Returns null only for NONE. A trident uses the highest-level enchantment trident sound if
     * there is one, and otherwise the plain throw sound.
     */
    @Nullable
    private static SoundSpec sound(LaunchCue cue, ItemStack ammunition) {
        return switch (cue) {
            case TRIDENT -> new SoundSpec(
                    EnchantmentHelper.pickHighestLevel(ammunition, EnchantmentEffectComponents.TRIDENT_SOUND)
                            .orElse(SoundEvents.TRIDENT_THROW)
                            .value(),
                    1.0F,
                    1.0F);
            case SPEAR -> {
                // A spear without the piercing-weapon component, or whose component has no sound,
                // falls back to SPEAR_USE.
                PiercingWeapon spear = ammunition.get(DataComponents.PIERCING_WEAPON);
                yield new SoundSpec(spear == null ? SoundEvents.SPEAR_USE.value() : spear.sound().orElse(SoundEvents.SPEAR_USE).value(), 1.0F, 1.0F);
            }
            case WATER_BUCKET -> new SoundSpec(SoundEvents.BUCKET_EMPTY, 0.9F, 1.0F);
            case FISH_BUCKET -> new SoundSpec(SoundEvents.BUCKET_EMPTY_FISH, 0.9F, 1.0F);
            case AXOLOTL_BUCKET -> new SoundSpec(SoundEvents.BUCKET_EMPTY_AXOLOTL, 0.9F, 1.0F);
            case TADPOLE_BUCKET -> new SoundSpec(SoundEvents.BUCKET_EMPTY_TADPOLE, 0.9F, 1.0F);
            case LAVA_BUCKET -> new SoundSpec(SoundEvents.BUCKET_EMPTY_LAVA, 0.95F, 1.0F);
            case POWDER_SNOW_BUCKET -> new SoundSpec(SoundEvents.BUCKET_EMPTY_POWDER_SNOW, 0.9F, 1.0F);
            case FISHING_ROD -> new SoundSpec(SoundEvents.FISHING_BOBBER_THROW, 1.15F, 0.94F);
            case SNOWBALL -> new SoundSpec(SoundEvents.SNOWBALL_THROW, 0.7F, 1.0F);
            case EGG -> new SoundSpec(SoundEvents.EGG_THROW, 0.7F, 1.0F);
            case ENDER_PEARL -> new SoundSpec(SoundEvents.ENDER_PEARL_THROW, 0.8F, 1.0F);
            case SPLASH_POTION -> new SoundSpec(SoundEvents.SPLASH_POTION_THROW, 0.8F, 1.0F);
            case LINGERING_POTION -> new SoundSpec(SoundEvents.LINGERING_POTION_THROW, 0.8F, 1.0F);
            case EXPERIENCE_BOTTLE -> new SoundSpec(SoundEvents.EXPERIENCE_BOTTLE_THROW, 0.8F, 1.0F);
            case WIND_CHARGE -> new SoundSpec(SoundEvents.WIND_CHARGE_THROW, 0.85F, 1.0F);
            case FIRE_CHARGE -> new SoundSpec(SoundEvents.BLAZE_SHOOT, 0.9F, 1.0F);
            case TNT -> new SoundSpec(SoundEvents.TNT_PRIMED, 0.9F, 1.0F);
            case WITHER_SKULL -> new SoundSpec(SoundEvents.WITHER_SHOOT, 1.0F, 1.0F);
            case NONE -> null;
        };
    }

    /**
     * Volume and pitch are passed unchanged to playSound.
     */
    private record SoundSpec(SoundEvent sound, float volume, float pitch) {
    }
}
