// Stand-in for Minecraft's Items: the items the mod names, with their vanilla properties, registered under their vanilla ids.
package net.minecraft.world.item;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.KineticWeapon;
import net.minecraft.world.item.component.PiercingWeapon;
import net.minecraft.world.item.component.SuspiciousStewEffects;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.consume_effects.ApplyStatusEffectsConsumeEffect;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public final class Items {
    /**
     * Air is registered as a plain Item here, whereas vanilla gives it its own AirItem tied to the
     * air block.
     */
    public static final Item AIR = item("air");
    // Materials and loose items
    public static final Item STICK = item("stick");
    public static final Item STRING = block("string", Blocks.TRIPWIRE);
    public static final Item FEATHER = item("feather");
    public static final Item GUNPOWDER = item("gunpowder");
    public static final Item FLINT = item("flint");
    public static final Item COAL = item("coal");
    public static final Item CHARCOAL = item("charcoal");
    public static final Item DIAMOND = item("diamond");
    public static final Item EMERALD = item("emerald");
    public static final Item LAPIS_LAZULI = item("lapis_lazuli");
    public static final Item QUARTZ = item("quartz");
    public static final Item AMETHYST_SHARD = item("amethyst_shard");
    public static final Item RAW_IRON = item("raw_iron");
    public static final Item RAW_COPPER = item("raw_copper");
    public static final Item RAW_GOLD = item("raw_gold");
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item COPPER_INGOT = item("copper_ingot");
    public static final Item GOLD_INGOT = item("gold_ingot");
    public static final Item NETHERITE_SCRAP = item("netherite_scrap");
    public static final Item NETHERITE_INGOT = item("netherite_ingot");
    public static final Item IRON_NUGGET = item("iron_nugget");
    public static final Item GOLD_NUGGET = item("gold_nugget");
    public static final Item PRISMARINE_SHARD = item("prismarine_shard");
    public static final Item PRISMARINE_CRYSTALS = item("prismarine_crystals");
    public static final Item ECHO_SHARD = item("echo_shard", props().rarity(Rarity.UNCOMMON));
    public static final Item RESIN_BRICK = item("resin_brick");
    public static final Item REDSTONE = block("redstone", Blocks.REDSTONE_WIRE);
    public static final Item GLOWSTONE_DUST = item("glowstone_dust");
    public static final Item SLIME_BALL = item("slime_ball");
    public static final Item MAGMA_CREAM = item("magma_cream");
    public static final Item BLAZE_ROD = item("blaze_rod");
    public static final Item BREEZE_ROD = item("breeze_rod");
    public static final Item HONEYCOMB = item("honeycomb");
    public static final Item INK_SAC = item("ink_sac", InkSacItem::new, props());
    public static final Item GLOW_INK_SAC = item("glow_ink_sac", GlowInkSacItem::new, props());
    public static final Item BONE_MEAL = item("bone_meal", BoneMealItem::new, props());
    public static final Item SHULKER_SHELL = item("shulker_shell");
    public static final Item NAUTILUS_SHELL = item("nautilus_shell", props().rarity(Rarity.UNCOMMON));
    public static final Item HEART_OF_THE_SEA = item("heart_of_the_sea", props().rarity(Rarity.UNCOMMON));
    public static final Item ANGLER_POTTERY_SHERD = item("angler_pottery_sherd", props().rarity(Rarity.UNCOMMON));
    public static final Item NAME_TAG = item("name_tag", props().rarity(Rarity.UNCOMMON));
    public static final Item TRIAL_KEY = item("trial_key");
    public static final Item OMINOUS_TRIAL_KEY = item("ominous_trial_key");
    public static final Item GLASS_BOTTLE = item("glass_bottle");
    public static final Item BOWL = item("bowl");
    public static final Item DRAGON_BREATH = item("dragon_breath", props().craftRemainder(GLASS_BOTTLE).rarity(Rarity.UNCOMMON));
    public static final Item FIREWORK_STAR = item("firework_star");
    public static final Item RED_DYE = item("red_dye", p -> new DyeItem(DyeColor.RED, p), props());
    /**
     * Vanilla also gives this helmet armor attributes and an equippable head slot; here it carries
     * only its 55 durability.
     */
    public static final Item LEATHER_HELMET = item("leather_helmet", props().durability(55));
    /**
     * This is a plain Item here; vanilla builds it as a WritableBookItem that also starts with
     * empty book content.
     */
    public static final Item WRITABLE_BOOK = item("writable_book", props().stacksTo(1));
    public static final Item MUSIC_DISC_13 = disc("13");
    public static final Item MUSIC_DISC_CAT = disc("cat");
    /**
     * This is a plain Item here; vanilla builds it as a BundleItem, which is what lets it take in
     * and hand out stacks.
     */
    public static final Item RED_BUNDLE = item("red_bundle", props().stacksTo(1).component(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY));
    // Blocks
    public static final Item STONE = block("stone", Blocks.STONE);
    public static final Item COBBLESTONE = block("cobblestone", Blocks.COBBLESTONE);
    public static final Item OBSIDIAN = block("obsidian", Blocks.OBSIDIAN);
    public static final Item CRYING_OBSIDIAN = block("crying_obsidian", Blocks.CRYING_OBSIDIAN);
    public static final Item WHITE_WOOL = block("white_wool", Blocks.WHITE_WOOL);
    public static final Item OAK_LEAVES = block("oak_leaves", Blocks.OAK_LEAVES);
    public static final Item SHORT_GRASS = block("short_grass", Blocks.SHORT_GRASS);
    public static final Item COBWEB = block("cobweb", Blocks.COBWEB);
    public static final Item SUGAR_CANE = block("sugar_cane", Blocks.SUGAR_CANE);
    public static final Item SLIME_BLOCK = block("slime_block", Blocks.SLIME_BLOCK);
    public static final Item HEAVY_CORE = item("heavy_core", p -> new BlockItem(Blocks.HEAVY_CORE, p), props().rarity(Rarity.EPIC));
    public static final Item NETHERITE_BLOCK = block("netherite_block", Blocks.NETHERITE_BLOCK);
    public static final Item ANCIENT_DEBRIS = block("ancient_debris", Blocks.ANCIENT_DEBRIS);
    public static final Item COAL_BLOCK = block("coal_block", Blocks.COAL_BLOCK);
    public static final Item IRON_BLOCK = block("iron_block", Blocks.IRON_BLOCK);
    public static final Item COPPER_BLOCK = block("copper_block", Blocks.COPPER_BLOCK);
    public static final Item GOLD_BLOCK = block("gold_block", Blocks.GOLD_BLOCK);
    public static final Item REDSTONE_BLOCK = block("redstone_block", Blocks.REDSTONE_BLOCK);
    public static final Item LAPIS_BLOCK = block("lapis_block", Blocks.LAPIS_BLOCK);
    public static final Item DIAMOND_BLOCK = block("diamond_block", Blocks.DIAMOND_BLOCK);
    public static final Item EMERALD_BLOCK = block("emerald_block", Blocks.EMERALD_BLOCK);
    public static final Item RAW_IRON_BLOCK = block("raw_iron_block", Blocks.RAW_IRON_BLOCK);
    public static final Item RAW_COPPER_BLOCK = block("raw_copper_block", Blocks.RAW_COPPER_BLOCK);
    public static final Item RAW_GOLD_BLOCK = block("raw_gold_block", Blocks.RAW_GOLD_BLOCK);
    public static final Item RESIN_BLOCK = block("resin_block", Blocks.RESIN_BLOCK);
    public static final Item RESIN_CLUMP = block("resin_clump", Blocks.RESIN_CLUMP);
    public static final Item RESIN_BRICKS = block("resin_bricks", Blocks.RESIN_BRICKS);
    public static final Item RESIN_BRICK_SLAB = block("resin_brick_slab", Blocks.RESIN_BRICK_SLAB);
    public static final Item RESIN_BRICK_STAIRS = block("resin_brick_stairs", Blocks.RESIN_BRICK_STAIRS);
    public static final Item RESIN_BRICK_WALL = block("resin_brick_wall", Blocks.RESIN_BRICK_WALL);
    public static final Item CHISELED_RESIN_BRICKS = block("chiseled_resin_bricks", Blocks.CHISELED_RESIN_BRICKS);
    public static final Item GLOWSTONE = block("glowstone", Blocks.GLOWSTONE);
    public static final Item MELON = block("melon", Blocks.MELON);
    public static final Item TNT = block("tnt", Blocks.TNT);
    public static final Item TURTLE_EGG = block("turtle_egg", Blocks.TURTLE_EGG);
    public static final Item CAKE = item("cake", p -> new BlockItem(Blocks.CAKE, p), props().stacksTo(1));
    public static final Item SEA_PICKLE = block("sea_pickle", Blocks.SEA_PICKLE);
    public static final Item POINTED_DRIPSTONE = block("pointed_dripstone", Blocks.POINTED_DRIPSTONE);
    public static final Item SCULK_SHRIEKER = block("sculk_shrieker", Blocks.SCULK_SHRIEKER);
    public static final Item CONDUIT = item("conduit", p -> new BlockItem(Blocks.CONDUIT, p), props().rarity(Rarity.UNCOMMON));
    public static final Item BREWING_STAND = block("brewing_stand", Blocks.BREWING_STAND);
    public static final Item BELL = block("bell", Blocks.BELL);
    public static final Item NOTE_BLOCK = block("note_block", Blocks.NOTE_BLOCK);
    public static final Item DECORATED_POT = item("decorated_pot", p -> new BlockItem(Blocks.DECORATED_POT, p), props().stacksTo(1));
    public static final Item WITHER_SKELETON_SKULL = item("wither_skeleton_skull", p -> new BlockItem(Blocks.WITHER_SKELETON_SKULL, p),
            props().rarity(Rarity.UNCOMMON));
    public static final Item ANVIL = block("anvil", Blocks.ANVIL);
    public static final Item CHIPPED_ANVIL = block("chipped_anvil", Blocks.CHIPPED_ANVIL);
    public static final Item DAMAGED_ANVIL = block("damaged_anvil", Blocks.DAMAGED_ANVIL);
    public static final Item LEVER = block("lever", Blocks.LEVER);
    public static final Item STONE_BUTTON = block("stone_button", Blocks.STONE_BUTTON);
    public static final Item CANDLE = block("candle", Blocks.CANDLE);
    public static final Item RED_BED = item("red_bed", p -> new BedItem(BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace("red_bed")), p),
            props().stacksTo(1));
    // Food
    public static final Item COD = item("cod", props().food(new FoodProperties(2, 0.4F, false)));
    public static final Item COOKIE = item("cookie", props().food(new FoodProperties(2, 0.4F, false)));
    public static final Item CARROT = item("carrot", props().food(new FoodProperties(3, 3.6F, false)));
    public static final Item BREAD = item("bread", props().food(new FoodProperties(5, 6.0F, false)));
    public static final Item MELON_SLICE = item("melon_slice", props().food(new FoodProperties(2, 1.2F, false)));
    public static final Item GLISTERING_MELON_SLICE = item("glistering_melon_slice");
    public static final Item GOLDEN_CARROT = item("golden_carrot", props().food(new FoodProperties(6, 14.4F, false)));
    /**
     * Vanilla's golden apple also grants Absorption on eating; only Regeneration is given here.
     */
    public static final Item GOLDEN_APPLE = item("golden_apple", props().rarity(Rarity.RARE).food(new FoodProperties(4, 9.6F, true),
            eatEffects(new MobEffectInstance(MobEffects.REGENERATION, 100, 1))));
    /**
     * Vanilla also grants Resistance and Absorption; only Regeneration and Fire Resistance are
     * given here.
     */
    public static final Item ENCHANTED_GOLDEN_APPLE = item("enchanted_golden_apple", props().rarity(Rarity.EPIC)
            .food(new FoodProperties(4, 9.6F, true), eatEffects(new MobEffectInstance(MobEffects.REGENERATION, 400, 1),
                    new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 6000, 0))));
    public static final Item SWEET_BERRIES = item("sweet_berries", p -> new BlockItem(Blocks.SWEET_BERRY_BUSH, p),
            props().food(new FoodProperties(2, 0.4F, false)));
    public static final Item GLOW_BERRIES = item("glow_berries", p -> new BlockItem(Blocks.CAVE_VINES, p),
            props().food(new FoodProperties(2, 0.4F, false)));
    /**
     * Vanilla consumes this as a drink that also clears Poison; neither is set in these
     * properties.
     */
    public static final Item HONEY_BOTTLE = item("honey_bottle", props().stacksTo(16).craftRemainder(GLASS_BOTTLE)
            .food(new FoodProperties(6, 1.2F, true)).usingConvertsTo(GLASS_BOTTLE));
    public static final Item SUSPICIOUS_STEW = item("suspicious_stew", props().stacksTo(1).food(new FoodProperties(6, 7.2F, true))
            .usingConvertsTo(BOWL).component(DataComponents.SUSPICIOUS_STEW_EFFECTS, SuspiciousStewEffects.EMPTY));
    // Containers
    public static final Item BUCKET = item("bucket", p -> new BucketItem(Fluids.EMPTY, p), props().stacksTo(16));
    public static final Item WATER_BUCKET = item("water_bucket", p -> new BucketItem(Fluids.WATER, p), props().craftRemainder(BUCKET).stacksTo(1));
    public static final Item LAVA_BUCKET = item("lava_bucket", p -> new BucketItem(Fluids.LAVA, p), props().craftRemainder(BUCKET).stacksTo(1));
    public static final Item MILK_BUCKET = item("milk_bucket", props().craftRemainder(BUCKET).usingConvertsTo(BUCKET).stacksTo(1));
    public static final Item COD_BUCKET = waterBucket("cod_bucket");
    public static final Item SALMON_BUCKET = waterBucket("salmon_bucket");
    public static final Item PUFFERFISH_BUCKET = waterBucket("pufferfish_bucket");
    public static final Item TROPICAL_FISH_BUCKET = waterBucket("tropical_fish_bucket");
    public static final Item AXOLOTL_BUCKET = waterBucket("axolotl_bucket");
    public static final Item TADPOLE_BUCKET = waterBucket("tadpole_bucket");
    /**
     * The three potions are plain Items here, while vanilla gives each its own potion item class
     * that drinks or throws it.
     */
    public static final Item POTION = item("potion", props().stacksTo(1).usingConvertsTo(GLASS_BOTTLE)
            .component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY));
    public static final Item SPLASH_POTION = item("splash_potion", props().stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY));
    public static final Item LINGERING_POTION = item("lingering_potion", props().stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY));
    // Projectiles and entities
    public static final Item ARROW = item("arrow", ArrowItem::new, props());
    public static final Item SPECTRAL_ARROW = item("spectral_arrow", ArrowItem::new, props());
    /**
     * Snowball, egg, ender pearl, eye of ender and end crystal are plain Items here; vanilla gives
     * each its own item class that throws or places the entity on use.
     */
    public static final Item SNOWBALL = item("snowball", props().stacksTo(16));
    public static final Item EGG = item("egg", props().stacksTo(16));
    public static final Item ENDER_PEARL = item("ender_pearl", props().stacksTo(16));
    public static final Item ENDER_EYE = item("ender_eye");
    public static final Item END_CRYSTAL = item("end_crystal", props().rarity(Rarity.RARE));
    public static final Item FIRE_CHARGE = item("fire_charge", FireChargeItem::new, props());
    public static final Item WIND_CHARGE = item("wind_charge", WindChargeItem::new, props());
    public static final Item EXPERIENCE_BOTTLE = item("experience_bottle", ExperienceBottleItem::new, props().rarity(Rarity.UNCOMMON));
    public static final Item FIREWORK_ROCKET = item("firework_rocket", props().component(DataComponents.FIREWORKS, new Fireworks(1, List.of())));
    public static final Item TNT_MINECART = item("tnt_minecart", p -> new MinecartItem(EntityType.TNT_MINECART, p), props().stacksTo(1));
    public static final Item BREEZE_SPAWN_EGG = item("breeze_spawn_egg", p -> new SpawnEggItem(EntityType.BREEZE, p), props());
    public static final Item CREAKING_SPAWN_EGG = item("creaking_spawn_egg", p -> new SpawnEggItem(EntityType.CREAKING, p), props());
    public static final Item CREEPER_SPAWN_EGG = item("creeper_spawn_egg", p -> new SpawnEggItem(EntityType.CREEPER, p), props());
    public static final Item SLIME_SPAWN_EGG = item("slime_spawn_egg", p -> new SpawnEggItem(EntityType.SLIME, p), props());
    public static final Item OAK_BOAT = item("oak_boat", p -> new BoatItem(EntityType.OAK_BOAT, p), props().stacksTo(1));
    // Tools and weapons
    public static final Item CROSSBOW = item("crossbow", CrossbowItem::new, props().durability(465)
            .component(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY));
    public static final Item FISHING_ROD = item("fishing_rod", FishingRodItem::new, props().durability(64));
    public static final Item FLINT_AND_STEEL = item("flint_and_steel", FlintAndSteelItem::new, props().durability(64));
    /**
     * White wool stands where vanilla's rule covers the whole wool tag, so other wool colours mine
     * at the default speed of 1 here.
     */
    public static final Item SHEARS = item("shears", ShearsItem::new, props().durability(238).component(DataComponents.TOOL, new Tool(List.of(
            rule(List.of(Blocks.COBWEB), null, 15.0F, true), rule(List.of(), BlockTags.LEAVES, 15.0F, null),
            rule(List.of(Blocks.WHITE_WOOL), null, 5.0F, null), rule(List.of(Blocks.VINE, Blocks.GLOW_LICHEN), null, 2.0F, null)), 1.0F, 1, true)));
    /**
     * Fixed block lists stand in for vanilla's block tags, and vanilla's attack speed modifier of
     * -2.8 is absent, so only attack damage is changed.
     */
    public static final Item IRON_PICKAXE = item("iron_pickaxe", props().durability(250).attributes(attack(3.0))
            .component(DataComponents.TOOL, new Tool(List.of(rule(List.of(Blocks.OBSIDIAN, Blocks.CRYING_OBSIDIAN, Blocks.ANCIENT_DEBRIS,
                    Blocks.NETHERITE_BLOCK, Blocks.RESPAWN_ANCHOR), null, null, false), rule(pickaxeBlocks(), null, 6.0F, true)), 1.0F, 1, true)));
    /**
     * Vanilla also gives the hoe an attack speed modifier, which is absent here.
     */
    public static final Item IRON_HOE = item("iron_hoe", HoeItem::new, props().durability(250).attributes(attack(0.0))
            .component(DataComponents.TOOL, new Tool(List.of(rule(List.of(), BlockTags.LEAVES, 6.0F, true)), 1.0F, 1, true)));
    public static final Item IRON_SPEAR = item("iron_spear", props().durability(250).attributes(attack(3.0))
            .component(DataComponents.KINETIC_WEAPON, new KineticWeapon(10, Optional.empty(), Optional.empty(),
                    Optional.of(new KineticWeapon.Condition(225, 4.6F, 0.0F)), 0.38F, 0.95F, Optional.empty(), Optional.empty()))
            .component(DataComponents.PIERCING_WEAPON, new PiercingWeapon(true, false, Optional.of(SoundEvents.SPEAR_USE), Optional.empty())));
    /**
     * This is a plain Item here; vanilla's TridentItem is what charges and throws it, and vanilla
     * also sets an attack speed modifier.
     */
    public static final Item TRIDENT = item("trident", props().durability(250).rarity(Rarity.RARE).attributes(attack(8.0))
            .component(DataComponents.TOOL, new Tool(List.of(), 1.0F, 2, false)));
    /**
     * This is a plain Item here; vanilla's MaceItem adds the falling smash damage and an attack
     * speed modifier.
     */
    public static final Item MACE = item("mace", props().durability(500).rarity(Rarity.EPIC).attributes(attack(5.0))
            .component(DataComponents.TOOL, new Tool(List.of(), 1.0F, 2, false)));
    /**
     * This is a plain Item with durability only; vanilla's shield also carries the component that
     * lets it block attacks.
     */
    public static final Item SHIELD = item("shield", props().durability(336));

    private Items() {}

    private static Item.Properties props() {
        return new Item.Properties();
    }

    private static Item item(String id) {
        return item(id, props());
    }

    private static Item item(String id, Item.Properties properties) {
        return item(id, Item::new, properties);
    }

    private static Item item(String id, Function<Item.Properties, Item> factory, Item.Properties properties) {
        // Vanilla sets the item's resource key on the properties before calling the factory; here
        // the properties go to the factory as built.
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(id), factory.apply(properties));
    }

    private static Item block(String id, Block block) {
        return item(id, p -> new BlockItem(block, p), props());
    }

    /**
     * Vanilla builds the mob buckets as MobBucketItem, which also releases the carried mob; here
     * each is a plain water BucketItem.
     */
    private static Item waterBucket(String id) {
        return item(id, p -> new BucketItem(Fluids.WATER, p), props().stacksTo(1));
    }

    /**
     * The song is named by a bare id here, whereas vanilla's component points at a registered
     * jukebox song entry.
     */
    private static Item disc(String song) {
        return item("music_disc_" + song, props().stacksTo(1).rarity(Rarity.UNCOMMON)
                .component(DataComponents.JUKEBOX_PLAYABLE, new JukeboxPlayable(Identifier.withDefaultNamespace(song))));
    }

    private static Consumable eatEffects(MobEffectInstance... effects) {
        return new Consumable(1.6F, SoundEvents.GENERIC_EAT, List.of(new ApplyStatusEffectsConsumeEffect(List.of(effects), 1.0F)));
    }

    private static ItemAttributeModifiers attack(double amount) {
        return new ItemAttributeModifiers(List.of(new ItemAttributeModifiers.Entry(Attributes.ATTACK_DAMAGE,
                new AttributeModifier(Identifier.withDefaultNamespace("base_attack_damage"), amount, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND)));
    }

    private static Tool.Rule rule(List<Block> blocks, TagKey<Block> tag, Float speed, Boolean correctForDrops) {
        return new Tool.Rule(blocks, Optional.ofNullable(tag), Optional.ofNullable(speed), Optional.ofNullable(correctForDrops));
    }

    // The blocks (of those the stand-in has) that vanilla lists as mineable with a pickaxe.
    private static List<Block> pickaxeBlocks() {
        return List.of(Blocks.STONE, Blocks.COBBLESTONE, Blocks.OBSIDIAN, Blocks.CRYING_OBSIDIAN, Blocks.ANCIENT_DEBRIS, Blocks.NETHERITE_BLOCK,
                Blocks.COAL_BLOCK, Blocks.IRON_BLOCK, Blocks.COPPER_BLOCK, Blocks.GOLD_BLOCK, Blocks.REDSTONE_BLOCK, Blocks.LAPIS_BLOCK,
                Blocks.DIAMOND_BLOCK, Blocks.EMERALD_BLOCK, Blocks.RAW_IRON_BLOCK, Blocks.RAW_COPPER_BLOCK, Blocks.RAW_GOLD_BLOCK,
                Blocks.RESIN_BRICKS, Blocks.RESIN_BRICK_SLAB, Blocks.RESIN_BRICK_STAIRS, Blocks.RESIN_BRICK_WALL, Blocks.CHISELED_RESIN_BRICKS,
                Blocks.POINTED_DRIPSTONE, Blocks.BREWING_STAND, Blocks.BELL, Blocks.ANVIL, Blocks.CHIPPED_ANVIL, Blocks.DAMAGED_ANVIL,
                Blocks.FURNACE, Blocks.BLAST_FURNACE, Blocks.SMOKER, Blocks.RESPAWN_ANCHOR, Blocks.HEAVY_CORE, Blocks.CONDUIT);
    }
}
