// Stand-in for Minecraft's ProjectileWeaponItem: the shared drawing, ammunition use and volley shooting of bows and crossbows.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;

public abstract class ProjectileWeaponItem extends Item {
    public static final Predicate<ItemStack> ARROW_ONLY = stack -> stack.is(ItemTags.ARROWS);
    public static final Predicate<ItemStack> ARROW_OR_FIREWORK = ARROW_ONLY.or(stack -> stack.is(Items.FIREWORK_ROCKET));

    public ProjectileWeaponItem(Properties properties) {
        super(properties);
    }

    public Predicate<ItemStack> getSupportedHeldProjectiles() {
        return getAllSupportedProjectiles();
    }

    public abstract Predicate<ItemStack> getAllSupportedProjectiles();

    // NeoForge's stack-aware forms, which Player.getProjectile asks.
    public Predicate<ItemStack> getSupportedHeldProjectiles(ItemStack weapon) {
        return getSupportedHeldProjectiles();
    }

    public Predicate<ItemStack> getAllSupportedProjectiles(ItemStack weapon) {
        return getAllSupportedProjectiles();
    }

    // The offhand stack, else the main-hand stack, when it is accepted ammunition.
    public static ItemStack getHeldProjectile(LivingEntity shooter, Predicate<ItemStack> isAmmo) {
        if (isAmmo.test(shooter.getItemInHand(InteractionHand.OFF_HAND))) return shooter.getItemInHand(InteractionHand.OFF_HAND);
        if (isAmmo.test(shooter.getItemInHand(InteractionHand.MAIN_HAND))) return shooter.getItemInHand(InteractionHand.MAIN_HAND);
        return ItemStack.EMPTY;
    }

    // Spreads the loads evenly over the enchanted spread angle, alternating sides, and wears the weapon per shot.
    protected void shoot(ServerLevel level, LivingEntity shooter, InteractionHand hand, ItemStack weapon, List<ItemStack> projectiles,
                         float velocity, float inaccuracy, boolean critical, @Nullable LivingEntity target) {
        float spread = EnchantmentHelper.processProjectileSpread(level, weapon, shooter, 0.0F);
        float step = projectiles.size() == 1 ? 0.0F : 2.0F * spread / (projectiles.size() - 1);
        float offset = (projectiles.size() - 1) % 2 * step / 2.0F;
        float side = 1.0F;
        for (int i = 0; i < projectiles.size(); i++) {
            ItemStack ammo = projectiles.get(i);
            if (ammo.isEmpty()) continue;
            float angle = offset + side * ((i + 1) / 2) * step;
            side = -side;
            int index = i;
            Projectile.spawnProjectile(createProjectile(level, shooter, weapon, ammo, critical), level, ammo,
                    projectile -> shootProjectile(shooter, projectile, index, velocity, inaccuracy, angle, target));
            weapon.hurtAndBreak(getDurabilityUse(ammo), shooter, hand.asEquipmentSlot());
            if (weapon.isEmpty()) break;
        }
    }

    protected int getDurabilityUse(ItemStack ammo) {
        return 1;
    }

    protected abstract void shootProjectile(LivingEntity shooter, Projectile projectile, int index, float velocity, float inaccuracy,
                                            float angle, @Nullable LivingEntity target);

    protected Projectile createProjectile(Level level, LivingEntity shooter, ItemStack weapon, ItemStack ammo, boolean critical) {
        ArrowItem arrowItem = ammo.getItem() instanceof ArrowItem arrow ? arrow : (ArrowItem) Items.ARROW;
        AbstractArrow arrow = arrowItem.createArrow(level, ammo, shooter, weapon);
        if (critical) arrow.setCritArrow(true);
        return customArrow(arrow, ammo, weapon);
    }

    // The loads one draw yields: the enchanted projectile count, the extra ones as intangible copies.
    protected static List<ItemStack> draw(ItemStack weapon, ItemStack ammo, LivingEntity shooter) {
        if (ammo.isEmpty()) return List.of();
        int count = shooter.level() instanceof ServerLevel level ? EnchantmentHelper.processProjectileCount(level, weapon, shooter, 1) : 1;
        List<ItemStack> loads = new ArrayList<>(count);
        ItemStack template = ammo.copy();
        for (int i = 0; i < count; i++) {
            ItemStack load = useAmmo(weapon, i == 0 ? ammo : template, shooter, i > 0);
            if (!load.isEmpty()) loads.add(load);
        }
        return loads;
    }

    // Splits one item off the ammunition, or hands out an intangible copy when nothing is spent.
    protected static ItemStack useAmmo(ItemStack weapon, ItemStack ammo, LivingEntity shooter, boolean intangible) {
        int used = !intangible && !shooter.hasInfiniteMaterials() && shooter.level() instanceof ServerLevel level
                ? EnchantmentHelper.processAmmoUse(level, weapon, ammo, 1) : 0;
        if (used > ammo.getCount()) return ItemStack.EMPTY;
        if (used == 0) {
            ItemStack copy = ammo.copyWithCount(1);
            copy.set(DataComponents.INTANGIBLE_PROJECTILE, Unit.INSTANCE);
            return copy;
        }
        ItemStack taken = ammo.split(used);
        if (ammo.isEmpty() && shooter instanceof Player player) player.getInventory().removeItem(ammo);
        return taken;
    }

    // NeoForge hook letting a weapon replace the arrow it fires.
    public AbstractArrow customArrow(AbstractArrow arrow, ItemStack projectileStack, ItemStack weaponStack) {
        return arrow;
    }
}
