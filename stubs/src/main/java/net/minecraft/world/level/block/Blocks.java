// Stand-in for Minecraft's Blocks: the blocks the mod names (and those behind its block items and block entities), registered under their vanilla ids.
package net.minecraft.world.level.block;

import java.util.function.BiPredicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    private static final String[] COLORS = {"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
            "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"};
    private static final TagKey<Block> DIRT_TAG = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("dirt"));
    private static final TagKey<Block> SAND_TAG = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("sand"));
    private static final BiPredicate<LevelReader, BlockPos> STURDY_BELOW =
            (level, pos) -> level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP);
    private static final BiPredicate<LevelReader, BlockPos> SOIL_BELOW = (level, pos) -> soil(level.getBlockState(pos.below()));

    public static final Block AIR = register("air", new Block(Block.Properties.of().air().replaceable().noCollision()));
    public static final Block STONE = register("stone", new Block(hard(1.5F, 6.0F)));
    public static final Block DIRT = register("dirt", new Block(p(0.5F, 0.5F)));
    /**
     * No moisture property here, unlike Minecraft's farmland.
     */
    public static final Block FARMLAND = register("farmland", new Block(p(0.6F, 0.6F)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(hard(2.0F, 6.0F)));
    public static final Block BEDROCK = register("bedrock", new Block(p(-1.0F, 3600000.0F)));
    public static final Block OBSIDIAN = register("obsidian", new Block(hard(50.0F, 1200.0F)));
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", new Block(hard(50.0F, 1200.0F)));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, p(100.0F, 100.0F).noCollision().replaceable()));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, p(100.0F, 100.0F).noCollision().replaceable()));
    public static final Block WHITE_WOOL = register("white_wool", new Block(p(0.8F, 0.8F)));
    /**
     * No distance, persistent or waterlogged properties, unlike Minecraft's leaves.
     */
    public static final Block OAK_LEAVES = register("oak_leaves", new Block(p(0.2F, 0.2F)));
    public static final Block SHORT_GRASS = register("short_grass", new Block(plant().survives(SOIL_BELOW)));
    public static final Block TALL_GRASS = register("tall_grass", new Block(plant().survives(SOIL_BELOW)));
    public static final Block FERN = register("fern", new Block(plant().survives(SOIL_BELOW)));
    public static final Block LARGE_FERN = register("large_fern", new Block(plant().survives(SOIL_BELOW)));
    /**
     * Survives anywhere here, unlike Minecraft, where it needs sand, terracotta or dirt below.
     */
    public static final Block DEAD_BUSH = register("dead_bush", new Block(plant()));
    public static final Block HANGING_ROOTS = register("hanging_roots", new Block(plant().states(BlockStateProperties.WATERLOGGED)));
    public static final Block VINE = register("vine", new Block(plant().strength(0.2F)));
    public static final Block GLOW_LICHEN = register("glow_lichen", new Block(plant().strength(0.2F).states(BlockStateProperties.WATERLOGGED)));
    /**
     * Both seagrass blocks survive anywhere here, while Minecraft needs a sturdy top face below
     * that is not magma.
     */
    public static final Block SEAGRASS = register("seagrass", new WaterPlant(plant()));
    public static final Block TALL_SEAGRASS = register("tall_seagrass", new WaterPlant(plant()));
    public static final Block COBWEB = register("cobweb", new Block(p(4.0F, 4.0F).noCollision().requiresCorrectToolForDrops()));
    public static final Block TRIPWIRE = register("tripwire", new Block(p(0.0F, 0.0F).noCollision()));
    /**
     * Only a sturdy top face below holds redstone wire here; Minecraft also accepts a hopper.
     */
    public static final Block REDSTONE_WIRE = register("redstone_wire", new Block(p(0.0F, 0.0F).noCollision().survives(STURDY_BELOW)));
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new SweetBerryBushBlock(p(0.0F, 0.0F).noCollision().survives(SOIL_BELOW)));
    public static final Block CAVE_VINES = register("cave_vines", new Block(p(0.0F, 0.0F).noCollision()
            .states(BlockStateProperties.AGE_25, CaveVines.BERRIES).survives(Blocks::vineSupport)));
    public static final Block CAVE_VINES_PLANT = register("cave_vines_plant", new Block(p(0.0F, 0.0F).noCollision()
            .states(CaveVines.BERRIES).survives(Blocks::vineSupport)));
    public static final Block SUGAR_CANE = register("sugar_cane", new Block(p(0.0F, 0.0F).noCollision().survives(Blocks::caneSupport)));
    /**
     * A plain fire with no age or side properties that survives only above a sturdy face, while
     * Minecraft's fire can also stand beside flammable blocks.
     */
    public static final Block FIRE = register("fire", new BaseFireBlock(plant().survives(STURDY_BELOW)) {});
    public static final Block SLIME_BLOCK = register("slime_block", new Block(p(0.0F, 0.0F)));
    public static final Block HEAVY_CORE = register("heavy_core", new Block(p(10.0F, 1200.0F).states(BlockStateProperties.WATERLOGGED)));
    public static final Block NETHERITE_BLOCK = register("netherite_block", new Block(hard(50.0F, 1200.0F)));
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", new Block(hard(30.0F, 1200.0F)));
    public static final Block COAL_BLOCK = register("coal_block", new Block(hard(5.0F, 6.0F)));
    public static final Block IRON_BLOCK = register("iron_block", new Block(hard(5.0F, 6.0F)));
    public static final Block COPPER_BLOCK = register("copper_block", new Block(hard(3.0F, 6.0F)));
    public static final Block GOLD_BLOCK = register("gold_block", new Block(hard(3.0F, 6.0F)));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(hard(5.0F, 6.0F)));
    public static final Block LAPIS_BLOCK = register("lapis_block", new Block(hard(3.0F, 3.0F)));
    public static final Block DIAMOND_BLOCK = register("diamond_block", new Block(hard(5.0F, 6.0F)));
    public static final Block EMERALD_BLOCK = register("emerald_block", new Block(hard(5.0F, 6.0F)));
    public static final Block RAW_IRON_BLOCK = register("raw_iron_block", new Block(hard(5.0F, 6.0F)));
    public static final Block RAW_COPPER_BLOCK = register("raw_copper_block", new Block(hard(5.0F, 6.0F)));
    public static final Block RAW_GOLD_BLOCK = register("raw_gold_block", new Block(hard(5.0F, 6.0F)));
    public static final Block RESIN_BLOCK = register("resin_block", new Block(p(0.0F, 0.0F)));
    public static final Block RESIN_CLUMP = register("resin_clump", new Block(plant().states(BlockStateProperties.WATERLOGGED)));
    public static final Block RESIN_BRICKS = register("resin_bricks", new Block(hard(1.5F, 6.0F)));
    /**
     * Slab, stairs and wall keep only WATERLOGGED here, while Minecraft's also carry their shape
     * properties (slab type; stair facing, half and shape; wall sides).
     */
    public static final Block RESIN_BRICK_SLAB = register("resin_brick_slab", new Block(hard(1.5F, 6.0F).states(BlockStateProperties.WATERLOGGED)));
    public static final Block RESIN_BRICK_STAIRS = register("resin_brick_stairs", new Block(hard(1.5F, 6.0F).states(BlockStateProperties.WATERLOGGED)));
    public static final Block RESIN_BRICK_WALL = register("resin_brick_wall", new Block(hard(1.5F, 6.0F).states(BlockStateProperties.WATERLOGGED)));
    public static final Block CHISELED_RESIN_BRICKS = register("chiseled_resin_bricks", new Block(hard(1.5F, 6.0F)));
    public static final Block GLOWSTONE = register("glowstone", new Block(p(0.3F, 0.3F)));
    public static final Block MELON = register("melon", new Block(p(1.0F, 1.0F)));
    public static final Block TNT = register("tnt", new Block(p(0.0F, 0.0F)));
    public static final Block TURTLE_EGG = register("turtle_egg", new Block(p(0.5F, 0.5F)));
    /**
     * No bites property, unlike Minecraft's cake.
     */
    public static final Block CAKE = register("cake", new Block(p(0.5F, 0.5F).survives((level, pos) -> level.getBlockState(pos.below()).blocksMotion())));
    public static final Block SEA_PICKLE = register("sea_pickle", new Block(p(0.0F, 0.0F)
            .states(BlockStateProperties.PICKLES, BlockStateProperties.WATERLOGGED).survives(STURDY_BELOW)));
    public static final Block CANDLE = register("candle", candle());
    public static final Block POINTED_DRIPSTONE = register("pointed_dripstone", new Block(p(1.5F, 3.0F).states(BlockStateProperties.WATERLOGGED)));
    public static final Block SCULK_SHRIEKER = register("sculk_shrieker", new Block(p(3.0F, 3.0F).states(BlockStateProperties.WATERLOGGED)));
    public static final Block CONDUIT = register("conduit", new Block(p(3.0F, 3.0F).states(BlockStateProperties.WATERLOGGED)));
    public static final Block BREWING_STAND = register("brewing_stand", new Block(hard(0.5F, 0.5F)));
    /**
     * No facing, attachment or powered properties, unlike Minecraft's bell.
     */
    public static final Block BELL = register("bell", new Block(hard(5.0F, 5.0F)));
    /**
     * Only POWERED; Minecraft's note block also has instrument and note.
     */
    public static final Block NOTE_BLOCK = register("note_block", new Block(p(0.8F, 0.8F).states(BlockStateProperties.POWERED)));
    public static final Block DECORATED_POT = register("decorated_pot", new Block(p(0.0F, 0.0F).states(BlockStateProperties.WATERLOGGED)));
    public static final Block WITHER_SKELETON_SKULL = register("wither_skeleton_skull", new Block(p(1.0F, 1.0F)));
    public static final Block ANVIL = register("anvil", new AnvilBlock(hard(5.0F, 1200.0F)));
    public static final Block CHIPPED_ANVIL = register("chipped_anvil", new AnvilBlock(hard(5.0F, 1200.0F)));
    public static final Block DAMAGED_ANVIL = register("damaged_anvil", new AnvilBlock(hard(5.0F, 1200.0F)));
    public static final Block FURNACE = register("furnace", new AbstractFurnaceBlock(hard(3.5F, 3.5F)) {});
    public static final Block BLAST_FURNACE = register("blast_furnace", new AbstractFurnaceBlock(hard(3.5F, 3.5F)) {});
    public static final Block SMOKER = register("smoker", new AbstractFurnaceBlock(hard(3.5F, 3.5F)) {});
    public static final Block JUKEBOX = register("jukebox", new Block(p(2.0F, 6.0F).states(BlockStateProperties.HAS_RECORD)));
    public static final Block LECTERN = register("lectern", new LecternBlock(p(2.5F, 2.5F)));
    /**
     * No rotation property, unlike Minecraft's standing sign.
     */
    public static final Block OAK_SIGN = register("oak_sign", new Block(p(1.0F, 1.0F).noCollision().states(BlockStateProperties.WATERLOGGED)));
    public static final Block VAULT = register("vault", new VaultBlock(p(50.0F, 50.0F)));
    public static final Block RESPAWN_ANCHOR = register("respawn_anchor", new RespawnAnchorBlock(hard(50.0F, 1200.0F)));
    public static final Block PISTON = register("piston", new PistonBaseBlock(false, p(1.5F, 1.5F)));
    public static final Block STICKY_PISTON = register("sticky_piston", new PistonBaseBlock(true, p(1.5F, 1.5F)));
    public static final Block LEVER = register("lever", new LeverBlock(p(0.5F, 0.5F).noCollision()));
    public static final Block OAK_BUTTON = register("oak_button", new ButtonBlock(30, p(0.5F, 0.5F).noCollision()));
    public static final Block STONE_BUTTON = register("stone_button", new ButtonBlock(20, p(0.5F, 0.5F).noCollision()));

    static {
        // Colour families looked up by id (dyes recolour wool, glass, beds...), the plain glass, and the conduit frame blocks.
        register("glass", new Block(p(0.3F, 0.3F)));
        // Only WATERLOGGED; Minecraft's panes also have the four side connections.
        register("glass_pane", new Block(p(0.3F, 0.3F).states(BlockStateProperties.WATERLOGGED)));
        for (String color : COLORS) {
            if (!color.equals("white")) register(color + "_wool", new Block(p(0.8F, 0.8F)));
            register(color + "_carpet", new Block(p(0.1F, 0.1F)));
            register(color + "_stained_glass", new Block(p(0.3F, 0.3F)));
            register(color + "_stained_glass_pane", new Block(p(0.3F, 0.3F).states(BlockStateProperties.WATERLOGGED)));
            register(color + "_bed", new BedBlock(p(0.2F, 0.2F)));
            register(color + "_candle", candle());
        }
        register("prismarine", new Block(hard(1.5F, 6.0F)));
        register("prismarine_bricks", new Block(hard(1.5F, 6.0F)));
        register("dark_prismarine", new Block(hard(1.5F, 6.0F)));
        register("sea_lantern", new Block(p(0.3F, 0.3F)));
    }

    private Blocks() {
    }

    private static Block.Properties p(float destroyTime, float explosionResistance) {
        return Block.Properties.of().strength(destroyTime, explosionResistance);
    }

    private static Block.Properties hard(float destroyTime, float explosionResistance) {
        return p(destroyTime, explosionResistance).requiresCorrectToolForDrops();
    }

    private static Block.Properties plant() { return p(0.0F, 0.0F).noCollision().replaceable(); }

    private static Block candle() {
        return new Block(p(0.1F, 0.1F).states(BlockStateProperties.CANDLES, BlockStateProperties.LIT, BlockStateProperties.WATERLOGGED)
                .survives(STURDY_BELOW));
    }

    private static boolean soil(BlockState state) { return state.is(DIRT) || state.is(FARMLAND) || state.is(DIRT_TAG); }

    private static boolean vineSupport(LevelReader level, BlockPos pos) {
        BlockState above = level.getBlockState(pos.above());
        return above.is(CAVE_VINES) || above.is(CAVE_VINES_PLANT) || above.isFaceSturdy(level, pos.above(), Direction.DOWN);
    }

    private static boolean caneSupport(LevelReader level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        if (below.is(SUGAR_CANE)) return true;
        if (!soil(below) && !below.is(SAND_TAG)) return false;
        // Water beside the block below is the only match; Minecraft also accepts frosted ice
        // there.
        for (Direction side : new Direction[] {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST}) {
            if (level.getFluidState(pos.below().relative(side)).is(Fluids.WATER)) return true;
        }
        return false;
    }

    private static <T extends Block> T register(String id, T block) { return Registry.register(BuiltInRegistries.BLOCK, id, block); }

    // Seagrass stands in water: its fluid is a water source.
    private static final class WaterPlant extends Block {
        WaterPlant(Properties properties) { super(properties); }

        @Override
        public net.minecraft.world.level.material.FluidState getFluidState(BlockState state) { return Fluids.WATER.defaultFluidState(); }
    }
}
