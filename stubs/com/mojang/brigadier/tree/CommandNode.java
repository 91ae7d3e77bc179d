// Stand-in for Brigadier's CommandNode: one word of a command tree, a literal or a typed argument, with its requirement, command and children.
package com.mojang.brigadier.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final List<CommandNode<S>> children = new ArrayList<>();

    /** A literal node when type is null, else an argument node named name. */
    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
    }

    public String getName() {
        return name;
    }

    public ArgumentType<?> getType() {
        return type;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public Command<S> getCommand() {
        return command;
    }

    public List<CommandNode<S>> getChildren() {
        return children;
    }

    public CommandNode<S> getChild(String name) {
        for (CommandNode<S> child : children) if (child.name.equals(name)) return child;
        return null;
    }

    /** Adds a child; a child of the same name is merged into the existing one. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = getChild(node.name);
        if (existing == null) {
            children.add(node);
        } else {
            // Only children merge here; real Brigadier also takes the new node's command onto the
            // existing one.
            for (CommandNode<S> grandChild : node.children) existing.addChild(grandChild);
        }
    }
}
