// Stand-in for Minecraft's InteractionResult: what a use of an item or block came to, and whether it used the action up.
package net.minecraft.world;

public interface InteractionResult {
    InteractionResult SUCCESS = new Result("success", true);
    InteractionResult CONSUME = new Result("consume", true);
    InteractionResult FAIL = new Result("fail", false);
    InteractionResult PASS = new Result("pass", false);

    boolean consumesAction();

    record Result(String name, boolean consumesAction) implements InteractionResult {
    }
}
