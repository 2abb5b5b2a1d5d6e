/*
 * Runs ChargedCrossbowInventoryInteraction.tryHandle at the head of every
 * AbstractContainerMenu.clicked call, passing the menu and the click unchanged; when it answers
 * true the click is cancelled before any vanilla handling, otherwise the menu goes on as usual.
 */
package com.valvavio.qianhongintuitive.mixin;

import com.valvavio.qianhongintuitive.inventory.ChargedCrossbowInventoryInteraction;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerMenu.class)
public abstract class ChargedCrossbowMenuClickMixin {
    /** A click that unloads a charged crossbow is consumed; every other click runs as vanilla. */
    @Inject(method = "clicked", at = @At("HEAD"), cancellable = true)
    private void qianhong$unloadChargedCrossbow(int slotId, int button, ClickType clickType, Player player, CallbackInfo callback) {
        // The cast through Object is needed because the mixin class is not an
        // AbstractContainerMenu to the compiler; at runtime this is the menu.
        if (ChargedCrossbowInventoryInteraction.tryHandle((AbstractContainerMenu) (Object) this, slotId, button, clickType, player)) {
            callback.cancel();
        }
    }
}
