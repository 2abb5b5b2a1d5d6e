// Stand-in for Minecraft's Cod: a fish that a water bucket catches into a cod bucket.
package net.minecraft.world.entity.animal.fish;

import net.minecraft.core.component.DataComponents;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Bucketable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Cod extends Mob implements Bucketable {
    public Cod(EntityType<? extends Cod> type, Level level) { super(type, level); }

    @Override public ItemStack getBucketItemStack() { return new ItemStack(Items.COD_BUCKET); }

    // The caught fish keeps its name on the bucket.
    @Override
    public void saveToBucketTag(ItemStack stack) {
        if (getCustomName() != null) stack.set(DataComponents.CUSTOM_NAME, getCustomName());
    }

    @Override public SoundEvent getPickupSound() { return SoundEvents.BUCKET_FILL_FISH; }
}
