// Stand-in for Minecraft's AgeableMob: a mob with an age (negative while a baby) that grows toward 0.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class AgeableMob extends Mob {
    protected int age;
    protected int forcedAge;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }

    public static int getSpeedUpSecondsWhenFeeding(int ticksUntilAdult) { return (int) (ticksUntilAdult / 20 * 0.1F); }

    public int getAge() { return age; }
    /**
     * This stub only stores the age. Minecraft's setAge also updates the baby flag and reacts when
     * the age crosses zero in either direction.
     */
    public void setAge(int age) { this.age = age; }
    @Override public boolean isBaby() { return age < 0; }
    @Override public void setBaby(boolean baby) { setAge(baby ? -24000 : 0); }

    public void ageUp(int seconds, boolean forced) {
        int previous = age;
        int grown = Math.min(0, previous + seconds * 20);
        setAge(grown);
        if (forced) forcedAge += grown - previous;
        if (age == 0) setAge(forcedAge);
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (isAlive() && age != 0) setAge(age < 0 ? age + 1 : age - 1);
    }
}
