// Stand-in for Brigadier's CommandDispatcher: a tree of registered commands; parses a typed line word by word and runs it.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null);

    public CommandNode<S> getRoot() {
        return root;
    }

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return root.getChild(node.getName());
    }

    /**
     * Runs a command line such as "force level 3" for the source: each word goes to the first
     * usable child, literals first, then arguments that accept it; the last node's command runs.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        String line = input.strip();
        // Real Brigadier neither strips a leading slash nor splits on runs of whitespace;
        // arguments there are separated by single spaces.
        if (line.startsWith("/")) line = line.substring(1);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        for (String word : line.isEmpty() ? new String[0] : line.split("\\s+")) {
            node = step(node, word, source, arguments);
        }
        if (node == root || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: '" + line + "'");
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private CommandNode<S> step(CommandNode<S> node, String word, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        for (CommandNode<S> child : node.getChildren()) {
            if (child.getType() == null && child.getName().equals(word) && child.canUse(source)) return child;
        }
        CommandSyntaxException refused = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (child.getType() == null || !child.canUse(source)) continue;
            try {
                arguments.put(child.getName(), child.getType().parse(word));
                return child;
            } catch (CommandSyntaxException e) {
                if (refused == null) refused = e;
            }
        }
        throw refused != null ? refused : new CommandSyntaxException("Unknown or incomplete command at '" + word + "'");
    }
}
