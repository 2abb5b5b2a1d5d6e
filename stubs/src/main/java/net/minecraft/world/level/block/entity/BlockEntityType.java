// Stand-in for Minecraft's BlockEntityType: which blocks carry which block entity, registered under vanilla ids.
package net.minecraft.world.level.block.entity;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.vault.VaultBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockEntityType<T extends BlockEntity> {
    private static final Map<Block, BlockEntityType<?>> BY_BLOCK = new HashMap<>();
    public static final BlockEntityType<AbstractFurnaceBlockEntity> FURNACE = register("furnace",
            (pos, state) -> new AbstractFurnaceBlockEntity(BlockEntityType.FURNACE, pos, state) {}, Blocks.FURNACE);
    public static final BlockEntityType<AbstractFurnaceBlockEntity> BLAST_FURNACE = register("blast_furnace",
            (pos, state) -> new AbstractFurnaceBlockEntity(BlockEntityType.BLAST_FURNACE, pos, state) {}, Blocks.BLAST_FURNACE);
    public static final BlockEntityType<AbstractFurnaceBlockEntity> SMOKER = register("smoker",
            (pos, state) -> new AbstractFurnaceBlockEntity(BlockEntityType.SMOKER, pos, state) {}, Blocks.SMOKER);
    /**
     * Unlike Minecraft, where this type covers the standing and wall signs of every wood, this
     * stub maps only the oak sign to it.
     */
    public static final BlockEntityType<SignBlockEntity> SIGN = register("sign", SignBlockEntity::new, Blocks.OAK_SIGN);
    public static final BlockEntityType<JukeboxBlockEntity> JUKEBOX = register("jukebox", JukeboxBlockEntity::new, Blocks.JUKEBOX);
    public static final BlockEntityType<LecternBlockEntity> LECTERN = register("lectern", LecternBlockEntity::new, Blocks.LECTERN);
    public static final BlockEntityType<ConduitBlockEntity> CONDUIT = register("conduit", ConduitBlockEntity::new, Blocks.CONDUIT);
    public static final BlockEntityType<VaultBlockEntity> VAULT = register("vault", VaultBlockEntity::new, Blocks.VAULT);
    private final BlockEntitySupplier<? extends T> factory;

    private BlockEntityType(BlockEntitySupplier<? extends T> factory) {
        this.factory = factory;
    }

    private static <T extends BlockEntity> BlockEntityType<T> register(String id, BlockEntitySupplier<? extends T> factory, Block... blocks) {
        BlockEntityType<T> type = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id, new BlockEntityType<>(factory));
        for (Block block : blocks) BY_BLOCK.put(block, type);
        return type;
    }

    // The stand-in's lookup from a placed block to the block entity it carries (vanilla asks the block).
    public static @Nullable BlockEntityType<?> forBlock(Block block) { return BY_BLOCK.get(block); }

    public T create(BlockPos pos, BlockState state) { return factory.create(pos, state); }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }
}
