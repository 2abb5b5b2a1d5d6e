// Stand-in for Minecraft's Dolphin: takes fish from a player's hand and remembers it.
package net.minecraft.world.entity.animal.dolphin;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Dolphin extends AgeableMob {
    /**
     * Plain field here; Minecraft keeps it in synced entity data and saves it.
     */
    private boolean gotFish;

    public Dolphin(EntityType<? extends Dolphin> type, Level level) { super(type, level); }

    @Override protected AttributeSupplier.Builder defaultAttributes() { return super.defaultAttributes().add(Attributes.MAX_HEALTH, 10.0); }
    public boolean gotFish() { return gotFish; }
    public void setGotFish(boolean gotFish) { this.gotFish = gotFish; }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.isEmpty() && stack.is(ItemTags.FISHES)) {
            // No eating sound here, unlike Minecraft.
            setGotFish(true);
            usePlayerItem(player, hand, stack);
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }
}
