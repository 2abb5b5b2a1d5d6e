// Stand-in for Minecraft's Bucketable: a mob that can be caught in a water bucket.
package net.minecraft.world.entity.animal;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemStack;

public interface Bucketable {
    ItemStack getBucketItemStack();

    void saveToBucketTag(ItemStack stack);

    SoundEvent getPickupSound();
}
