// Stand-in for Minecraft's AbstractMinecart: a cart that falls and rolls to a stop (rails are not followed) and breaks into its item when hit hard enough.
package net.minecraft.world.entity.vehicle.minecart;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractMinecart extends Entity {
    private float damage;

    protected AbstractMinecart(EntityType<?> type, Level level) { super(type, level); }

    @Override public boolean isPickable() { return !isRemoved(); }
    @Override protected double getDefaultGravity() { return 0.04; }

    @Override
    public void tick() {
        super.tick();
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(onGround() ? 0.5 : 0.95));
    }

    // Hits add up ten times their amount; past 40 the cart breaks. A creative player removes it at once, with no drop.
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved()) return true;
        damage += amount * 10.0F;
        if (source.getEntity() instanceof Player player && player.getAbilities().instabuild) discard();
        else if (damage > 40.0F) destroy(level, source);
        return true;
    }

    protected void destroy(ServerLevel level, DamageSource source) {
        discard();
        spawnAtLocation(level, new ItemStack(getDropItem()));
    }

    protected abstract Item getDropItem();
}
