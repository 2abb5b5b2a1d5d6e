// Stand-in for Minecraft's Player: inventory (main hand = selected hotbar slot), abilities, inventory menu, fishing hook, ammunition lookup, interaction, touching what its box meets.
package net.minecraft.world.entity.player;

import javax.annotation.Nullable;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    protected final Abilities abilities = new Abilities();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    @Nullable public FishingHook fishing;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        containerMenu = inventoryMenu;
    }

    @Override protected AttributeSupplier.Builder defaultAttributes() { return super.defaultAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1); }

    public abstract boolean isCreative();
    @Override public abstract boolean isSpectator();
    public boolean isLocalPlayer() { return false; }
    public String getScoreboardName() { return name; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    @Override public boolean hasInfiniteMaterials() { return abilities.instabuild; }
    /**
     * Here the result is just abilities.mayBuild, with pos, face and stack ignored, whereas
     * Minecraft also lets a non-building player use an item on a block that the stack's
     * adventure-mode can-place-on rule allows.
     */
    public boolean mayUseItemAt(BlockPos pos, Direction face, ItemStack stack) { return abilities.mayBuild; }
    @Override public boolean mayInteract(ServerLevel level, BlockPos pos) { return level.mayInteract(this, pos); }
    @Override public SoundSource getSoundSource() { return SoundSource.PLAYERS; }
    // Invulnerable abilities (creative, spectator) take no damage.
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return !abilities.invulnerable && super.hurtServer(level, source, amount); }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setSelectedItem(stack);
        else super.setItemSlot(slot, stack);
    }

    // A living player touches what its box, grown by (1, 0.5, 1), meets: items and landed arrows are picked up.
    @Override
    public void tick() {
        super.tick();
        if (getHealth() > 0.0F && !isSpectator()) {
            // Only the player's own box is grown here, whereas Minecraft merges a riding player's
            // box with its vehicle's before growing it.
            for (Entity entity : level().getEntities(this, getBoundingBox().inflate(1.0, 0.5, 1.0), e -> true)) if (!entity.isRemoved()) entity.playerTouch(this);
        }
    }

    // Held ammunition first, then the inventory in slot order; an arrow for infinite materials.
    @Override
    public ItemStack getProjectile(ItemStack weapon) {
        if (!(weapon.getItem() instanceof ProjectileWeaponItem projectileWeapon)) return ItemStack.EMPTY;
        ItemStack held = ProjectileWeaponItem.getHeldProjectile(this, projectileWeapon.getSupportedHeldProjectiles(weapon));
        if (!held.isEmpty()) return held;
        Predicate<ItemStack> supported = projectileWeapon.getAllSupportedProjectiles(weapon);
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (supported.test(stack)) return stack;
        }
        return hasInfiniteMaterials() ? new ItemStack(Items.ARROW) : ItemStack.EMPTY;
    }

    // The entity's own interaction; a creative player's held stack is not used up by it.
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        if (isSpectator()) return InteractionResult.PASS;
        ItemStack stack = getItemInHand(hand);
        int count = stack.getCount();
        // In Minecraft, a spectator opens the menu of an entity that provides one, and when the
        // entity's own interaction does not consume the action, a non-empty held stack gets to
        // interact with a living entity; this stub returns the entity's result alone.
        InteractionResult result = entity.interact(this, hand);
        if (result.consumesAction() && hasInfiniteMaterials() && stack == getItemInHand(hand) && stack.getCount() < count) stack.setCount(count);
        return result;
    }

    // Throws the stack from the eyes along the look direction.
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        // includeThrowerName is ignored and the throw has no random spread, whereas Minecraft
        // records the player as thrower when it is true and scatters the direction slightly.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        item.setDeltaMovement(getLookAngle().scale(0.3));
        level().addFreshEntity(item);
        return item;
    }

    public void take(Entity entity, int amount) {}
    public void crit(Entity target) {}
    public void awardStat(Stat<?> stat) { awardStat(stat, 1); }
    public void awardStat(Stat<?> stat, int amount) {}
}
