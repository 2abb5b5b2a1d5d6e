// Stand-in for Minecraft's Fluid: a fluid type with its bucket, block, tick delay and pickup sound.
package net.minecraft.world.level.material;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;

public class Fluid {
    private final FluidState defaultState;
    private final Supplier<Block> block;
    private final String bucket;
    private final String pickupSound;
    private final int tickDelay;

    public Fluid(boolean empty, Supplier<Block> block, String bucket, String pickupSound, int tickDelay) {
        this.defaultState = new FluidState(this, !empty);
        this.block = block;
        this.bucket = bucket;
        this.pickupSound = pickupSound;
        this.tickDelay = tickDelay;
    }

    public final FluidState defaultFluidState() { return defaultState; }

    public Block getLegacyBlock() { return block.get(); }

    // Looked up by id: a bucket or sound the stand-in does not register is empty.
    public Item getBucket() {
        return BuiltInRegistries.ITEM.getOptional(Identifier.withDefaultNamespace(bucket)).orElse(ItemStack.EMPTY.getItem());
    }

    public Optional<SoundEvent> getPickupSound() {
        return BuiltInRegistries.SOUND_EVENT.getOptional(Identifier.withDefaultNamespace(pickupSound));
    }

    /**
     * The level is ignored, so the delay is fixed, unlike Minecraft's lava, which ticks faster in
     * ultra-warm dimensions.
     */
    public int getTickDelay(LevelReader level) { return tickDelay; }

    public boolean is(TagKey<Fluid> tag) { return BuiltInRegistries.FLUID.wrapAsHolder(this).is(tag); }

    @Override
    public String toString() { return "Fluid{" + BuiltInRegistries.FLUID.getKey(this) + "}"; }
}
