// Stand-in for Minecraft's Animal: breeding food, love state, and feeding through the player's hand.
package net.minecraft.world.entity.animal;

import javax.annotation.Nullable;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Animal extends AgeableMob {
    private int inLove;

    protected Animal(EntityType<? extends Animal> type, Level level) { super(type, level); }

    protected static TagKey<Item> food(String tag) { return TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(tag)); }

    public abstract boolean isFood(ItemStack stack);
    public boolean canFallInLove() { return inLove <= 0; }
    /**
     * The player is ignored; Minecraft keeps them as the love cause.
     */
    public void setInLove(@Nullable Player player) {
        inLove = 600;
        level().broadcastEntityEvent(this, (byte) 18);
    }
    public boolean isInLove() { return inLove > 0; }

    @Override
    public void baseTick() {
        super.baseTick();
        if (getAge() != 0) inLove = 0;
        if (inLove > 0) inLove--;
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Neither branch plays the eating sound that Minecraft plays.
        if (isFood(stack)) {
            int age = getAge();
            if (age == 0 && canFallInLove()) {
                usePlayerItem(player, hand, stack);
                setInLove(player);
                return InteractionResult.SUCCESS_SERVER;
            }
            if (isBaby()) {
                usePlayerItem(player, hand, stack);
                ageUp(getSpeedUpSecondsWhenFeeding(-age), true);
                return InteractionResult.SUCCESS;
            }
        }
        return super.mobInteract(player, hand);
    }
}
