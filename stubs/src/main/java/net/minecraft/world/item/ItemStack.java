// Stand-in for Minecraft's ItemStack: an item, a count and a component map (the item's defaults plus the stack's changes).
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.component.UseRemainder;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbility;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0, new LinkedHashMap<>());
    // An empty stack saves as an empty compound; see save for what a stack keeps.
    public static final Codec<ItemStack> OPTIONAL_CODEC = Codec.of(ItemStack::save, ItemStack::load);
    private static final Map<DataComponentType<?>, Codec<?>> COMPONENT_CODECS = new LinkedHashMap<>();

    static {
        COMPONENT_CODECS.put(DataComponents.CUSTOM_DATA, Codec.<CustomData>of(CustomData::copyTag, tag -> CustomData.of((CompoundTag) tag)));
        COMPONENT_CODECS.put(DataComponents.CUSTOM_NAME, Codec.STRING.xmap(Component::literal, Component::getString));
        COMPONENT_CODECS.put(DataComponents.DAMAGE, Codec.INT);
        COMPONENT_CODECS.put(DataComponents.INTANGIBLE_PROJECTILE, Codec.<Unit>of(unit -> ByteTag.valueOf((byte) 1), tag -> Unit.INSTANCE));
        COMPONENT_CODECS.put(DataComponents.CHARGED_PROJECTILES, OPTIONAL_CODEC.listOf().xmap(ChargedProjectiles::of, ChargedProjectiles::getItems));
        COMPONENT_CODECS.put(DataComponents.BUNDLE_CONTENTS, OPTIONAL_CODEC.listOf().xmap(BundleContents::new, b -> b.itemCopyStream().toList()));
        COMPONENT_CODECS.put(DataComponents.DYED_COLOR, Codec.INT.xmap(DyedItemColor::new, DyedItemColor::rgb));
        COMPONENT_CODECS.put(DataComponents.ENCHANTMENTS, Codec.<ItemEnchantments>of(enchantments -> {
            CompoundTag tag = new CompoundTag();
            enchantments.entrySet().forEach(e -> tag.putInt(e.getKey().getRegisteredName(), e.getIntValue()));
            return tag;
        }, tag -> {
            ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
            CompoundTag compound = (CompoundTag) tag;
            for (String key : compound.keySet()) {
                RegistryAccess.BUILTIN.lookupOrThrow(Registries.ENCHANTMENT).get(Identifier.parse(key))
                        .ifPresent(holder -> enchantments.set(holder, compound.getIntOr(key, 0)));
            }
            return enchantments.toImmutable();
        }));
    }

    @Nullable private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, new LinkedHashMap<>(item.asItem().components));
    }

    private ItemStack(@Nullable Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public void consume(int amount, @Nullable LivingEntity entity) {
        if (entity == null || !entity.hasInfiniteMaterials()) shrink(amount);
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack result = copyWithCount(taken);
        shrink(taken);
        return result;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new LinkedHashMap<>(components));
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        Identifier id = BuiltInRegistries.ITEM.getKey(getItem());
        return id != null && TagLoader.contains(tag, id);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.is(b.getItem());
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        return a.isEmpty() && b.isEmpty() || a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static boolean listMatches(List<ItemStack> a, List<ItemStack> b) {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) if (!matches(a.get(i), b.get(i))) return false;
        return true;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, @Nullable T value) {
        if (this == EMPTY) return null;
        return value == null ? (T) components.remove(type) : (T) components.put(type, value);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return this == EMPTY ? null : (T) components.remove(type);
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isStackable() {
        // A damageable stack never stacks in this stub, while Minecraft lets one stack when it is
        // undamaged and its maximum stack size is above one.
        return getMaxStackSize() > 1 && !isDamageableItem();
    }

    public boolean isDamageableItem() {
        // UNBREAKABLE is not checked in this stub, so an unbreakable stack still loses durability,
        // unlike Minecraft.
        return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE);
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public int getDamageValue() {
        return Math.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, getMaxDamage());
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.clamp(damage, 0, getMaxDamage()));
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    // Spends durability unless a creative-like entity uses it; a stack worn out shrinks by one.
    public void hurtAndBreak(int amount, ServerLevel level, @Nullable LivingEntity entity, Consumer<Item> onBreak) {
        if (!isDamageableItem() || amount <= 0 || entity != null && entity.hasInfiniteMaterials()) return;
        // Enchantments such as Unbreaking never reduce the amount here, unlike Minecraft, which
        // first passes it through the enchantment durability step.
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) {
            Item broken = getItem();
            shrink(1);
            onBreak.accept(broken);
        }
    }

    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // The slot is ignored and nothing runs on break, where Minecraft tells the entity its
        // equipped item broke, which gives the break sound and particles.
        if (entity.level() instanceof ServerLevel level) hurtAndBreak(amount, level, entity, broken -> {});
    }

    public ItemEnchantments getEnchantments() {
        return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    public int getEnchantmentLevel(Holder<Enchantment> enchantment) {
        return getEnchantments().getLevel(enchantment);
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(getEnchantments());
        enchantments.upgrade(enchantment, level);
        set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
    }

    public boolean isEnchanted() {
        return !getEnchantments().isEmpty();
    }

    public Rarity getRarity() {
        Rarity rarity = getOrDefault(DataComponents.RARITY, Rarity.COMMON);
        if (!isEnchanted()) return rarity;
        return switch (rarity) {
            case COMMON, UNCOMMON -> Rarity.RARE;
            case RARE -> Rarity.EPIC;
            default -> rarity;
        };
    }

    @Nullable
    public Component getCustomName() {
        return get(DataComponents.CUSTOM_NAME);
    }

    public Component getHoverName() {
        Component custom = getCustomName();
        // Skips the ITEM_NAME component, which Minecraft consults before the plain item name.
        return custom != null ? custom : Component.translatable(getItem().getDescriptionId());
    }

    public InteractionResult useOn(UseOnContext context) {
        // Goes straight to the item, without Minecraft's adventure-mode placement check or
        // item-use statistic.
        return getItem().useOn(context);
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    // Consumes, then hands back the use remainder (bowl, bottle, bucket) once the stack is used up.
    public ItemStack finishUsingItem(Level level, LivingEntity entity) {
        int count = getCount();
        UseRemainder remainder = get(DataComponents.USE_REMAINDER);
        ItemStack result = getItem().finishUsingItem(this, level, entity);
        return remainder != null ? remainder.convertIntoRemainder(result, count, entity.hasInfiniteMaterials()) : result;
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        return getItem().isCorrectToolForDrops(this, state);
    }

    public void mineBlock(Level level, BlockState state, BlockPos pos, Player player) {
        // The result is dropped, so no item-use statistic is awarded, as Minecraft does on
        // success.
        getItem().mineBlock(this, level, state, pos, player);
    }

    public DamageSource getDamageSource(LivingEntity entity, Supplier<DamageSource> fallback) {
        return fallback.get();
    }

    // NeoForge's IItemStackExtension hooks.
    public boolean canPerformAction(ItemAbility ability) {
        return getItem().canPerformAction(this, ability);
    }

    public int getBurnTime(@Nullable RecipeType<?> recipeType, FuelValues fuelValues) {
        // No NeoForge burn-time event is fired on the result, unlike NeoForge.
        return isEmpty() ? 0 : getItem().getBurnTime(this, recipeType, fuelValues);
    }

    public ItemStack getCraftingRemainder() {
        return getItem().getCraftingRemainder(this);
    }

    // Keeps id, count and the components that differ from the item's defaults ("!id" marks a removed default):
    // custom data and name, damage, intangibility, charged projectiles, bundle contents, enchantments and dyed colour.
    private static Tag save(ItemStack stack) {
        CompoundTag tag = new CompoundTag();
        if (stack.isEmpty()) return tag;
        tag.putString("id", String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem())));
        tag.putInt("count", stack.getCount());
        CompoundTag changes = new CompoundTag();
        Map<DataComponentType<?>, Object> defaults = stack.getItem().components;
        stack.components.forEach((type, value) -> {
            Codec<?> codec = COMPONENT_CODECS.get(type);
            if (codec != null && !value.equals(defaults.get(type))) changes.put(type.toString(), encode(codec, value));
        });
        defaults.keySet().forEach(type -> {
            if (!stack.components.containsKey(type)) changes.putBoolean("!" + type, true);
        });
        if (!changes.isEmpty()) tag.put("components", changes);
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T> Tag encode(Codec<T> codec, Object value) {
        return codec.encode((T) value);
    }

    @SuppressWarnings("unchecked")
    private static ItemStack load(Tag tag) {
        CompoundTag compound = (CompoundTag) tag;
        Item item = compound.getString("id").map(id -> BuiltInRegistries.ITEM.getValue(Identifier.parse(id))).orElse(null);
        if (item == null) return EMPTY;
        ItemStack stack = new ItemStack(item, compound.getIntOr("count", 1));
        CompoundTag changes = compound.getCompoundOrEmpty("components");
        for (String key : changes.keySet()) {
            boolean removed = key.startsWith("!");
            DataComponentType<Object> type = (DataComponentType<Object>) BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(
                    Identifier.parse(removed ? key.substring(1) : key));
            if (type == null) continue;
            if (removed) stack.remove(type);
            else if (COMPONENT_CODECS.get(type) != null) stack.set(type, ((Codec<Object>) COMPONENT_CODECS.get(type)).decode(changes.get(key)));
        }
        return stack;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
