// Stand-in for Minecraft's GameTestHelper: what a game test's body uses: its level, positions relative to the test
// origin (rotation NONE), mock players, assertions, succeed and delayed tasks.
package net.minecraft.gametest.framework;

import java.util.Objects;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class GameTestHelper {
    private final GameTestInfo testInfo;

    public GameTestHelper(GameTestInfo testInfo) {
        this.testInfo = testInfo;
    }

    public ServerLevel getLevel() { return testInfo.getLevel(); }

    public BlockPos absolutePos(BlockPos pos) { return pos.offset(testInfo.getOrigin()); }

    public Vec3 absoluteVec(Vec3 vec) { return vec.add(testInfo.getOrigin().getX(), testInfo.getOrigin().getY(), testInfo.getOrigin().getZ()); }

    public BlockState getBlockState(BlockPos pos) { return getLevel().getBlockState(absolutePos(pos)); }

    public void setBlock(BlockPos pos, Block block) { getLevel().setBlock(absolutePos(pos), block.defaultBlockState(), Block.UPDATE_ALL); }

    // A player of the given game mode that is not in the level (abilities stay the defaults).
    public Player makeMockPlayer(GameType gameType) {
        return new Player(getLevel(), "test-mock-player") {
            @Override public boolean isCreative() { return gameType == GameType.CREATIVE; }
            @Override public boolean isSpectator() { return gameType == GameType.SPECTATOR; }
        };
    }

    // A server player placed in the level and the player list, in the test world's game mode (creative).
    public ServerPlayer makeMockServerPlayerInLevel() {
        ServerPlayer player = new ServerPlayer(getLevel(), "test-mock-player");
        player.setGameMode(GameType.CREATIVE);
        getLevel().getServer().getPlayerList().getPlayers().add(player);
        getLevel().addFreshEntity(player);
        return player;
    }

    public void assertTrue(boolean condition, String message) {
        if (!condition) throw new GameTestAssertException(message);
    }

    public void assertFalse(boolean condition, String message) {
        assertTrue(!condition, message);
    }

    public <N> void assertValueEqual(N actual, N expected, String name) {
        if (!Objects.equals(actual, expected)) throw new GameTestAssertException("Expected " + name + " to be " + expected + ", but was " + actual);
    }

    public void succeed() { testInfo.succeed(); }

    public void runAfterDelay(long ticks, Runnable task) { testInfo.setRunAtTickTime(testInfo.getTick() + ticks, task); }
}
