// Stand-in for NeoForge's RegisterGameTestsEvent: posted on each mod bus for mods to register game-test environments and tests.
package net.neoforged.neoforge.event;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterGameTestsEvent extends Event implements IModBusEvent {
    public Holder<TestEnvironmentDefinition> registerEnvironment(Identifier name, TestEnvironmentDefinition definition) {
        return Registry.registerForHolder(RegistryAccess.BUILTIN.lookupOrThrow(Registries.TEST_ENVIRONMENT), name, definition);
    }

    public void registerTest(Identifier name, GameTestInstance test) {
        Registry.register(RegistryAccess.BUILTIN.lookupOrThrow(Registries.TEST_INSTANCE), name, test);
    }
}
