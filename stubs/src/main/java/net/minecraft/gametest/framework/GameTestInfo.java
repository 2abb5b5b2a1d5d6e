// Stand-in for Minecraft's GameTestInfo: one run of a game test in a level: origin, tick counter, delayed tasks, result.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;

public class GameTestInfo {
    private final Holder.Reference<GameTestInstance> test;
    private final ServerLevel level;
    private final BlockPos origin;
    private final Map<Runnable, Long> runAtTickTime = new LinkedHashMap<>();
    private long tickCount;
    private boolean done;
    @Nullable private Throwable error;

    public GameTestInfo(Holder.Reference<GameTestInstance> test, ServerLevel level, BlockPos origin) {
        this.test = test;
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel getLevel() { return level; }
    public BlockPos getOrigin() { return origin; }
    public long getTick() { return tickCount; }
    public boolean isDone() { return done; }
    public @Nullable Throwable getError() { return error; }
    public boolean hasSucceeded() { return done && error == null; }

    public void setRunAtTickTime(long tick, Runnable task) { runAtTickTime.put(task, tick); }

    // Sets up the environment and runs the body now (no setup ticks); whatever it throws fails the test.
    public void startTest() {
        try {
            test.value().info().environment().value().setup(level);
            test.value().run(new GameTestHelper(this));
        } catch (Throwable t) {
            fail(t);
        }
    }

    // One test tick after the server's tick: due tasks run, then the timeout from the test's data.
    public void tick() {
        tickCount++;
        for (Map.Entry<Runnable, Long> task : new ArrayList<>(runAtTickTime.entrySet())) {
            if (task.getValue() > tickCount) continue;
            runAtTickTime.remove(task.getKey());
            try {
                task.getKey().run();
            } catch (Throwable t) {
                fail(t);
            }
        }
        if (!done && tickCount >= test.value().info().maxTicks()) {
            fail(new GameTestAssertException("Didn't succeed or fail within " + test.value().info().maxTicks() + " ticks"));
        }
    }

    public void succeed() {
        finish();
    }

    // The first error stands, even after succeed().
    public void fail(Throwable t) {
        if (error == null) error = t;
        finish();
    }

    private void finish() {
        if (done) return;
        done = true;
        test.value().info().environment().value().teardown(level);
    }
}
