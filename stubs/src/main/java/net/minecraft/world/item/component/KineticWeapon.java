// Stand-in for Minecraft's KineticWeapon: a spear's speed-based damage rules.
package net.minecraft.world.item.component;

import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;

public record KineticWeapon(int delayTicks, Optional<Condition> dismountConditions, Optional<Condition> knockbackConditions,
                            Optional<Condition> damageConditions, float forwardMovement, float damageMultiplier,
                            Optional<Holder<SoundEvent>> sound, Optional<Holder<SoundEvent>> hitSound) {
    public void makeLocalHitSound(Entity entity) {
        hitSound.ifPresent(s -> entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(), s, entity.getSoundSource(), 1.0F, 1.0F));
    }

    // Holds while the use time is within maxDurationTicks and both speeds reach their minimums.
    public record Condition(int maxDurationTicks, float minSpeed, float minRelativeSpeed) {
        public boolean test(int ticksUsed, double speed, double relativeSpeed, double entityFactor) {
            return ticksUsed <= maxDurationTicks && speed >= minSpeed * entityFactor && relativeSpeed >= minRelativeSpeed * entityFactor;
        }
    }
}
