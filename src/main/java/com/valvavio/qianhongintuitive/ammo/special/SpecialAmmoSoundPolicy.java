/*
 * Picks the launch sound cue for a piece of ammunition and decides whether a projectile plays its
 * impact cue. launchCue checks the item-level Detail first and only falls back to the broader
 * AmmoKind when Detail is NONE, so a specific bucket or charge cue wins over its kind. Both
 * methods are stateless and only map their inputs.
 */
package com.valvavio.qianhongintuitive.ammo.special;

import com.valvavio.qianhongintuitive.ammo.AmmoKind;

public final class SpecialAmmoSoundPolicy {
    private SpecialAmmoSoundPolicy() {
    }

    /**
     * Every launch sound the ammunition can make; NONE maps to no sound in SpecialAmmoSounds.
     */
    public enum LaunchCue {
        NONE,
        TRIDENT,
        SPEAR,
        WATER_BUCKET,
        FISH_BUCKET,
        AXOLOTL_BUCKET,
        TADPOLE_BUCKET,
        LAVA_BUCKET,
        POWDER_SNOW_BUCKET,
        FISHING_ROD,
        SNOWBALL,
        EGG,
        ENDER_PEARL,
        SPLASH_POTION,
        LINGERING_POTION,
        EXPERIENCE_BOTTLE,
        WIND_CHARGE,
        FIRE_CHARGE,
        TNT,
        WITHER_SKULL
    }

    /**
     * Item-level variants that AmmoKind does not tell apart; NONE defers to the kind.
     */
    public enum Detail {
        NONE,
        FIRE_CHARGE,
        EXPERIENCE_BOTTLE,
        WIND_CHARGE,
        FISH_BUCKET,
        AXOLOTL_BUCKET,
        TADPOLE_BUCKET,
        POWDER_SNOW_BUCKET
    }

    /**
     * Example: a fire charge gets FIRE_CHARGE from the first switch whatever its kind, while a
     * plain water bucket has Detail NONE and gets WATER_BUCKET from the kind switch. The detail
     * switch has no default, so each new Detail constant needs a case here.
     */
    public static LaunchCue launchCue(AmmoKind kind, Detail detail) {
        LaunchCue detailed = switch (detail) {
            case FIRE_CHARGE -> LaunchCue.FIRE_CHARGE;
            case EXPERIENCE_BOTTLE -> LaunchCue.EXPERIENCE_BOTTLE;
            case WIND_CHARGE -> LaunchCue.WIND_CHARGE;
            case FISH_BUCKET -> LaunchCue.FISH_BUCKET;
            case AXOLOTL_BUCKET -> LaunchCue.AXOLOTL_BUCKET;
            case TADPOLE_BUCKET -> LaunchCue.TADPOLE_BUCKET;
            case POWDER_SNOW_BUCKET -> LaunchCue.POWDER_SNOW_BUCKET;
            case NONE -> LaunchCue.NONE;
        };
        if (detailed != LaunchCue.NONE) {
            return detailed;
        }
        return switch (kind) {
            case TRIDENT -> LaunchCue.TRIDENT;
            case SPEAR -> LaunchCue.SPEAR;
            case WATER_BUCKET -> LaunchCue.WATER_BUCKET;
            case LAVA_BUCKET -> LaunchCue.LAVA_BUCKET;
            case FISHING_ROD -> LaunchCue.FISHING_ROD;
            case SNOWBALL -> LaunchCue.SNOWBALL;
            case EGG -> LaunchCue.EGG;
            case ENDER_PEARL -> LaunchCue.ENDER_PEARL;
            case SPLASH_POTION -> LaunchCue.SPLASH_POTION;
            case LINGERING_POTION -> LaunchCue.LINGERING_POTION;
            case TNT -> LaunchCue.TNT;
            case WITHER_SKULL -> LaunchCue.WITHER_SKULL;
            // Kinds without a case here give NONE unless a Detail already supplied a cue.
            default -> LaunchCue.NONE;
        };
    }

    /**
     * Returns the primary-discharge flag as it is.
     */
    public static boolean ownsImpactCue(boolean primaryDischarge, boolean intangible) {
        return primaryDischarge;
    }
}
