// Stand-in for Minecraft's ExperienceOrb: an orb worth some experience that falls and settles.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private int value;
    private int age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    // Splits the amount into vanilla-sized orbs.
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        // Always spawns a new orb; Minecraft first tries merging the value into a nearby orb.
        while (amount > 0) {
            int value = getExperienceValue(amount);
            amount -= value;
            level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, value));
        }
    }

    public static int getExperienceValue(int amount) {
        for (int size : new int[]{2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3}) if (amount >= size) return size;
        return 1;
    }

    public int getValue() { return value; }
    @Override protected double getDefaultGravity() { return 0.03; }

    @Override
    public void tick() {
        // Omits Minecraft's pull toward nearby players and orb merging.
        super.tick();
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(onGround() ? 0.6 * 0.98 : 0.98));
        if (++age >= 6000) discard();
    }
}
