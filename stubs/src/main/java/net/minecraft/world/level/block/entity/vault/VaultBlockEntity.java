// Stand-in for Minecraft's VaultBlockEntity: a trial vault that an active vault unlocks for a key, once per player (no loot tables: it ejects nothing).
package net.minecraft.world.level.block.entity.vault;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.VaultBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class VaultBlockEntity extends BlockEntity {
    private final VaultServerData serverData = new VaultServerData();
    private final VaultSharedData sharedData = new VaultSharedData();
    private final VaultConfig config = VaultConfig.DEFAULT;

    public VaultBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.VAULT, pos, state);
    }

    public VaultServerData getServerData() { return serverData; }

    public VaultSharedData getSharedData() { return sharedData; }

    public VaultConfig getConfig() { return config; }

    public static final class Server {
        private Server() {
        }

        public static void tryInsertKey(ServerLevel level, BlockPos pos, BlockState state, VaultConfig config, VaultServerData serverData,
                VaultSharedData sharedData, Player player, ItemStack stack) {
            // Unlike Minecraft, which plays the vault's reject sound for a wrong key or an already
            // rewarded player, this stub just returns.
            if (state.getValue(VaultBlock.STATE) != VaultState.ACTIVE
                    || !ItemStack.isSameItemSameComponents(stack, config.keyItem()) || stack.getCount() < config.keyItem().getCount()
                    || serverData.hasRewardedPlayer(player)) {
                return;
            }
            stack.consume(config.keyItem().getCount(), player);
            level.setBlock(pos, state.setValue(VaultBlock.STATE, VaultState.UNLOCKING), Block.UPDATE_ALL);
            serverData.addToRewardedPlayers(player);
        }
    }
}
