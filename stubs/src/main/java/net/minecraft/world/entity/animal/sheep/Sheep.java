// Stand-in for Minecraft's Sheep: wool colour, shearing with shears (NeoForge IShearable), wool drops.
package net.minecraft.world.entity.animal.sheep;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.IShearable;

public class Sheep extends Animal implements IShearable {
    /**
     * Plain fields here; Minecraft keeps colour and shorn state in synced entity data and saves
     * them.
     */
    private DyeColor color = DyeColor.WHITE;
    private boolean sheared;

    public Sheep(EntityType<? extends Sheep> type, Level level) { super(type, level); }

    @Override protected AttributeSupplier.Builder defaultAttributes() { return super.defaultAttributes().add(Attributes.MAX_HEALTH, 8.0); }
    @Override public boolean isFood(ItemStack stack) { return stack.is(food("sheep_food")); }
    public DyeColor getColor() { return color; }
    public void setColor(DyeColor color) { this.color = color; }
    public boolean isSheared() { return sheared; }
    public void setSheared(boolean sheared) { this.sheared = sheared; }
    public boolean readyForShearing() { return isAlive() && !isSheared() && !isBaby(); }

    @Override
    public boolean isShearable(@Nullable Player player, ItemStack item, Level level, BlockPos pos) { return readyForShearing(); }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.is(Items.SHEARS) && level() instanceof ServerLevel level && readyForShearing()) {
            shear(level, stack);
            stack.hurtAndBreak(1, player, hand.asEquipmentSlot());
            return InteractionResult.SUCCESS_SERVER;
        }
        return super.mobInteract(player, hand);
    }

    // Drops 1 to 3 wool of the sheep's colour.
    public void shear(ServerLevel level, ItemStack shears) {
        // No shearing sound and no scatter of the dropped wool here, unlike Minecraft.
        setSheared(true);
        Item wool = BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(color.getName() + "_wool"));
        if (wool == null) return;
        int count = 1 + random.nextInt(3);
        for (int i = 0; i < count; i++) spawnAtLocation(level, new ItemStack(wool), 1.0F);
    }
}
