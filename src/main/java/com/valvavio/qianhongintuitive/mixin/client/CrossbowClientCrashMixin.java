/*
 * Schedules a deliberate client crash when the local player uses a crossbow whose charged load
 * holds ammunition that IntentionalCrashPolicy flags. The search covers the held stack's charged
 * projectiles and goes one level into any crossbows loaded inside it. Each candidate is judged by
 * its custom name, whether it is a trident, and whether that trident has Loyalty. A match builds a
 * crash report and passes it to delayCrash instead of throwing inside use.
 */
package com.valvavio.qianhongintuitive.mixin.client;

import com.valvavio.qianhongintuitive.ammo.IntentionalCrashPolicy;

import net.minecraft.CrashReport;
import net.minecraft.CrashReportCategory;
import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CrossbowItem.class)
public abstract class CrossbowClientCrashMixin {
    @Inject(method = "use", at = @At("HEAD"))
    private void qianhong$throwNamedAmmunition(Level level,
                                               Player player,
                                               InteractionHand hand,
                                               CallbackInfoReturnable<InteractionResult> callback) {
        // Only the client copy for the player at this machine reacts, so the server and other
        // players' entities never reach the crash here.
        if (!level.isClientSide() || !player.isLocalPlayer()) {
            return;
        }

        ItemStack stack = player.getItemInHand(hand);
        // A crossbow without the component reads as EMPTY, which yields no trigger.
        ChargedProjectiles charged = stack.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY);
        ItemStack trigger = findTrigger(level, charged);
        if (trigger.isEmpty()) {
            return;
        }

        // The exception is only created, never thrown here; it serves as the report's cause.
        NullPointerException exception = new NullPointerException(
                "直觉射击彩蛋：玩家抛出了 java.lang.NullPointerException");
        CrashReport report = new CrashReport("Manually triggered debug crash", exception);
        // The details label the crash as an expected, player-triggered event. They also record the
        // trigger name, the ammunition item, the player and the dimension.
        CrashReportCategory details = report.addCategory("直觉射击主动崩溃彩蛋");
        details.setDetail("说明", "这是玩家主动触发的预期彩蛋，并非模组故障");
        details.setDetail("触发名称", "java.lang.NullPointerException");
        details.setDetail("弹药", trigger.getItem().toString());
        details.setDetail("玩家", player.getScoreboardName());
        details.setDetail("维度", level.dimension().identifier().toString());
        // The report is handed to the client to raise later, not thrown from inside this injector.
        Minecraft.getInstance().delayCrash(report);
    }

    /**
     * Returns the first match in charge order, testing each outer load before looking inside it.
     * Loads nested two levels deep are never searched, and EMPTY means no match.
     */
    private static ItemStack findTrigger(Level level, ChargedProjectiles outerCharge) {
        for (ItemStack outerLoad : outerCharge.getItems()) {
            if (isTrigger(level, outerLoad)) {
                return outerLoad;
            }
            if (!(outerLoad.getItem() instanceof CrossbowItem)) {
                continue;
            }
            ChargedProjectiles innerCharge = outerLoad.getOrDefault(
                    DataComponents.CHARGED_PROJECTILES,
                    ChargedProjectiles.EMPTY);
            for (ItemStack innerLoad : innerCharge.getItems()) {
                if (isTrigger(level, innerLoad)) {
                    return innerLoad;
                }
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Loyalty is looked up only for tridents. A missing custom name reaches the policy as null.
     */
    private static boolean isTrigger(Level level, ItemStack ammunition) {
        var customName = ammunition.get(DataComponents.CUSTOM_NAME);
        boolean trident = ammunition.is(Items.TRIDENT);
        boolean loyalty = trident && ammunition.getEnchantmentLevel(
                level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.LOYALTY)) > 0;
        return IntentionalCrashPolicy.shouldCrash(
                customName == null ? null : customName.getString(),
                trident,
                loyalty);
    }
}
