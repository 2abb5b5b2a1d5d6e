package com.valvavio.qianhongintuitive;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.FMLLoader;

/** The stand-in world of one test: the mod loaded as the game loads it, a fresh server and its level, stone floor at y = 0. */
public class StandInWorld {
    public final MinecraftServer server;
    public final ServerLevel level;

    public StandInWorld() {
        FMLLoader.load();
        server = new MinecraftServer();
        level = server.overworld();
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 16; z++) level.setBlock(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState(), 3);
        }
    }

    /** A survival player standing at the origin on the floor, looking along +z, holding the given stack. */
    public ServerPlayer player(ItemStack mainHand, ItemStack... inventory) {
        ServerPlayer player = new ServerPlayer(level, "tester");
        player.snapTo(0.5, 1.0, 0.5, 0.0F, 0.0F);
        player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, mainHand);
        for (ItemStack stack : inventory) player.getInventory().add(stack);
        server.getPlayerList().getPlayers().add(player);
        level.addFreshEntity(player);
        return player;
    }

    public <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.create(level, EntitySpawnReason.COMMAND);
        entity.snapTo(x, y, z);
        level.addFreshEntity(entity);
        return entity;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer(() -> true);
    }
}
