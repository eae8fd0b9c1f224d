// Stand-in for Minecraft's InteractionResult: what a click did, and who swings the arm for it.
package net.minecraft.world;

public sealed interface InteractionResult {
    Success SUCCESS = new Success(SwingSource.PREDICTED);
    Fail FAIL = new Fail();
    Pass PASS = new Pass();

    default boolean consumesAction() {
        return this instanceof Success;
    }

    record Success(SwingSource swingSource) implements InteractionResult {
    }

    record Fail() implements InteractionResult {
    }

    record Pass() implements InteractionResult {
    }

    /** PREDICTED: the client acted ahead of the server and swings the arm itself. */
    enum SwingSource {
        PREDICTED
    }
}
