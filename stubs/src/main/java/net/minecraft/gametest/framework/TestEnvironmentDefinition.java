// Stand-in for Minecraft's TestEnvironmentDefinition: what a level gets before its game tests run and loses after.
package net.minecraft.gametest.framework;

import java.util.List;
import net.minecraft.server.level.ServerLevel;

public interface TestEnvironmentDefinition {
    void setup(ServerLevel level);

    default void teardown(ServerLevel level) {}

    // Every member environment in turn.
    record AllOf(List<TestEnvironmentDefinition> definitions) implements TestEnvironmentDefinition {
        public AllOf(TestEnvironmentDefinition... definitions) {
            this(List.of(definitions));
        }

        @Override
        public void setup(ServerLevel level) { definitions.forEach(d -> d.setup(level)); }

        @Override
        public void teardown(ServerLevel level) { definitions.forEach(d -> d.teardown(level)); }
    }
}
