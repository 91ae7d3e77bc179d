// Stand-in for Mojang's IntegerArgumentType.
package com.mojang.brigadier.arguments;

public class IntegerArgumentType {
}
