// Stand-in for Minecraft's PiercingWeapon: a spear's piercing-hit rules and sounds.
package net.minecraft.world.item.component;

import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;

public record PiercingWeapon(boolean dealsKnockback, boolean dismounts, Optional<Holder<SoundEvent>> sound, Optional<Holder<SoundEvent>> hitSound) {
    public void makeHitSound(Entity entity) {
        hitSound.ifPresent(s -> entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(), s, entity.getSoundSource(), 1.0F, 1.0F));
    }
}
