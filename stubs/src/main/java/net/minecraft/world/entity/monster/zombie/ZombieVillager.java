// Stand-in for Minecraft's ZombieVillager: the start of a cure (conversion time, credited player, weakness removed).
package net.minecraft.world.entity.monster.zombie;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ZombieVillager extends Zombie {
    private int villagerConversionTime;
    @Nullable private UUID conversionStarter;
    private boolean converting;

    public ZombieVillager(EntityType<? extends ZombieVillager> type, Level level) { super(type, level); }

    public boolean isConverting() { return converting; }

    private void startConverting(@Nullable UUID conversionStarter, int villagerConversionTime) {
        this.conversionStarter = conversionStarter;
        this.villagerConversionTime = villagerConversionTime;
        converting = true;
        // Minecraft also grants Strength for the conversion time; this stub does not.
        removeEffect(MobEffects.WEAKNESS);
        level().broadcastEntityEvent(this, (byte) 16);
    }
}
