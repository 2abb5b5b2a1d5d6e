// Stand-in for Minecraft's Parrot: a flying tameable bird; parrot food tames it, poisonous food kills it.
package net.minecraft.world.entity.animal.parrot;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Parrot extends TamableAnimal implements FlyingAnimal {
    public Parrot(EntityType<? extends Parrot> type, Level level) {
        super(type, level);
        moveControl = new FlyingMoveControl(this, 10, false);
    }

    @Override protected PathNavigation createNavigation(Level level) { return new FlyingPathNavigation(this, level); }
    @Override protected AttributeSupplier.Builder defaultAttributes() { return super.defaultAttributes().add(Attributes.MAX_HEALTH, 6.0); }
    @Override public boolean isFood(ItemStack stack) { return false; }
    @Override public boolean isFlying() { return !onGround(); }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!isTame() && stack.is(ItemTags.PARROT_FOOD)) {
            usePlayerItem(player, hand, stack);
            // Unlike Minecraft, which rolls the one-in-ten taming only on the server, this rolls
            // on both sides.
            if (random.nextInt(10) == 0) tame(player);
            return InteractionResult.SUCCESS;
        }
        if (stack.is(ItemTags.PARROT_POISONOUS_FOOD)) {
            usePlayerItem(player, hand, stack);
            addEffect(new MobEffectInstance(MobEffects.POISON, 900));
            // Always done here; Minecraft skips it for an invulnerable parrot unless the player is
            // in creative mode.
            hurt(damageSources().playerAttack(player), Float.MAX_VALUE);
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }
}
