// Stand-in for Minecraft's Creaking.
package net.minecraft.world.entity.monster.creaking;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Creaking extends Monster {
    public Creaking(EntityType<? extends Creaking> type, Level level) { super(type, level); }

    /**
     * Only health is set; Minecraft's creaking also sets speed and attack damage.
     */
    @Override protected AttributeSupplier.Builder defaultAttributes() { return super.defaultAttributes().add(Attributes.MAX_HEALTH, 1.0); }
}
