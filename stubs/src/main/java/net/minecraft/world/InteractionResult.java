// Stand-in for Minecraft's InteractionResult: the outcome of a use/interact call.
package net.minecraft.world;

public sealed interface InteractionResult {
    Success SUCCESS = new Success(true);
    /**
     * This equals SUCCESS in this stub, because both records hold true; in Minecraft the two
     * differ in swing source.
     */
    Success SUCCESS_SERVER = new Success(true);
    Success CONSUME = new Success(false);
    Fail FAIL = new Fail();
    Pass PASS = new Pass();

    default boolean consumesAction() { return false; }

    record Success(boolean swings) implements InteractionResult {
        @Override
        public boolean consumesAction() { return true; }
    }

    record Fail() implements InteractionResult {}

    record Pass() implements InteractionResult {}
}
