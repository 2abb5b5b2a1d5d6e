// Stand-in for Minecraft's FishingHookRenderer: extracts where the fishing line leaves the owner's hand.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.FishingHookRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.phys.Vec3;

public class FishingHookRenderer extends EntityRenderer<FishingHook, FishingHookRenderState> {
    public FishingHookRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public FishingHookRenderState createRenderState() { return new FishingHookRenderState(); }

    @Override
    public void extractRenderState(FishingHook hook, FishingHookRenderState state, float partialTick) {
        super.extractRenderState(hook, state, partialTick);
        Player player = hook.getPlayerOwner();
        state.lineOriginOffset = player == null ? Vec3.ZERO
                : getPlayerHandPos(player, partialTick).subtract(new Vec3(state.x, state.y + 0.25, state.z));
    }

    // The rod's hand: the main arm when the main hand holds the rod, else the other one.
    public static HumanoidArm getHoldingArm(Player player) {
        return player.getMainHandItem().getItem() instanceof FishingRodItem ? player.getMainArm() : player.getMainArm().getOpposite();
    }

    // The hand is 0.35 to the side of the holding arm and 0.45 below the eyes; facing (-sin yaw, 0, cos yaw), the right
    // side is (-cos yaw, 0, -sin yaw).
    private static Vec3 getPlayerHandPos(Player player, float partialTick) {
        int side = getHoldingArm(player) == HumanoidArm.RIGHT ? 1 : -1;
        float yaw = Mth.lerp(partialTick, player.yRotO, player.getYRot()) * Mth.DEG_TO_RAD;
        return new Vec3(Mth.lerp(partialTick, player.xo, player.getX()) - side * 0.35 * Mth.cos(yaw),
                Mth.lerp(partialTick, player.yo, player.getY()) + player.getEyeHeight() - 0.45,
                Mth.lerp(partialTick, player.zo, player.getZ()) - side * 0.35 * Mth.sin(yaw));
    }
}
