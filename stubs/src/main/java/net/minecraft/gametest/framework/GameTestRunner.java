// Stand-in for Minecraft's GameTestRunner: runs registered game tests by id, each in a fresh server's level on an
// empty area above a stone floor, ticking the server until the test succeeds, fails or times out.
package net.minecraft.gametest.framework;

import java.io.PrintStream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class GameTestRunner {
    public static final BlockPos ORIGIN = new BlockPos(16, 1, 16);

    private GameTestRunner() {}

    public static Registry<GameTestInstance> tests() {
        return RegistryAccess.BUILTIN.lookupOrThrow(Registries.TEST_INSTANCE);
    }

    public static GameTestInfo run(Identifier id) {
        Holder.Reference<GameTestInstance> test = tests().get(id).orElseThrow(() -> new IllegalArgumentException("no game test " + id));
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        // The game-test world's ground: the test's area starts on the layer above it.
        for (int x = -16; x <= 64; x++) {
            for (int z = -16; z <= 64; z++) level.setBlock(ORIGIN.offset(x, -1, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        GameTestInfo info = new GameTestInfo(test, level, ORIGIN);
        info.startTest();
        while (!info.isDone()) {
            try {
                server.tickServer(() -> true);
                info.tick();
            } catch (Throwable t) {
                info.fail(t);
            }
        }
        return info;
    }

    // Runs every registered test in order, one line each, then the count; answers the number failed.
    public static int runAll(PrintStream out) {
        int passed = 0;
        int failed = 0;
        for (Identifier id : tests().keySet()) {
            GameTestInfo info = run(id);
            if (info.hasSucceeded()) {
                passed++;
                out.println(id + " PASS");
            } else {
                failed++;
                out.println(id + " FAIL " + reason(info.getError()));
            }
        }
        out.println(passed + " passed, " + failed + " failed");
        return failed;
    }

    public static String reason(Throwable error) {
        if (error instanceof GameTestAssertException) return error.getMessage();
        StackTraceElement[] trace = error.getStackTrace();
        return error + (trace.length > 0 ? " at " + trace[0] : "");
    }
}
