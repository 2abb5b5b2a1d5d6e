// Stand-in for Minecraft's CriteriaTriggers: the triggers the mod fires (nothing observes advancements).
package net.minecraft.advancements;

import net.minecraft.advancements.criterion.FilledBucketTrigger;
import net.minecraft.advancements.criterion.ShotCrossbowTrigger;
import net.minecraft.advancements.criterion.UsedEnderEyeTrigger;

/**
 * Only three triggers exist here, unlike Minecraft's class, which declares and registers many
 * more.
 */
public final class CriteriaTriggers {
    public static final FilledBucketTrigger FILLED_BUCKET = new FilledBucketTrigger();
    public static final ShotCrossbowTrigger SHOT_CROSSBOW = new ShotCrossbowTrigger();
    public static final UsedEnderEyeTrigger USED_ENDER_EYE = new UsedEnderEyeTrigger();

    private CriteriaTriggers() {}
}
