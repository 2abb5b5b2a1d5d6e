// Stand-in for Minecraft's EnderDragonPart: one hit box of the dragon, pointing at its dragon.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;

public class EnderDragonPart extends Entity {
    public final EnderDragon parentMob;
    public final String name;
    private final EntityDimensions size;

    public EnderDragonPart(EnderDragon parentMob, String name, float width, float height) {
        super(parentMob.getType(), parentMob.level());
        this.parentMob = parentMob;
        this.name = name;
        this.size = EntityDimensions.scalable(width, height);
        refreshDimensions();
    }

    @Override protected EntityDimensions getDefaultDimensions() { return size; }
    /**
     * Unlike Minecraft, hits on a part are not passed to the dragon.
     */
    @Override public boolean isPickable() { return true; }
}
