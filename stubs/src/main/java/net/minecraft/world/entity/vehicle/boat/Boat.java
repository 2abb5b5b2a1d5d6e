// Stand-in for Minecraft's Boat: a plain wooden boat (oak), with AbstractBoat's falling and drifting.
package net.minecraft.world.entity.vehicle.boat;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Boat extends AbstractBoat {
    public Boat(EntityType<? extends Boat> type, Level level) { super(type, level); }
}
