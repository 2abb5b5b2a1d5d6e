// Stand-in for Minecraft's Slime: its size and the squish animation values.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Slime extends Mob {
    public float targetSquish;
    public float squish;
    public float oSquish;
    private int size = 1;

    public Slime(EntityType<? extends Slime> type, Level level) { super(type, level); }

    public int getSize() { return size; }
    public boolean isTiny() { return size <= 1; }
}
