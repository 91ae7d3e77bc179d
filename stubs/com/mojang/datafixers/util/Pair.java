// Stand-in for Mojang's Pair.
package com.mojang.datafixers.util;

public class Pair<T, U> {
}
