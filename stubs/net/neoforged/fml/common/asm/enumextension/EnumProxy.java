// Stand-in for FML's EnumProxy: the arguments of an enum extension; the loader makes the value from them, through the constructor its enum extensions file names.
package net.neoforged.fml.common.asm.enumextension;

import java.lang.reflect.Constructor;

public class EnumProxy<T> {
    private final Class<T> type;
    private final Object[] arguments;
    private T value;

    public EnumProxy(Class<T> type, Object... arguments) {
        this.type = type;
        this.arguments = arguments;
    }

    /** The value the loader made; there is none until it does. */
    public T getValue() {
        if (value == null) throw new IllegalStateException("No enum extension of " + type.getName() + " was made from this proxy");
        return value;
    }

    /** Stand-in helper (the loader): makes the value through that constructor, from the proxy's arguments. */
    public void extend(Constructor<?> constructor) throws ReflectiveOperationException {
        value = type.cast(constructor.newInstance(arguments));
    }
}
