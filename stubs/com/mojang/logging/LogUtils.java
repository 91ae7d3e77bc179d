// Stand-in for Mojang's LogUtils.
package com.mojang.logging;

public class LogUtils {
}
