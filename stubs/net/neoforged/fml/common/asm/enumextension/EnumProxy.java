// Stand-in for FML's EnumProxy: the loader's enum extension; the value is made on first use from the proxy's arguments, through the type's constructor taking them.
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

    public T getValue() {
        if (value == null) {
            try {
                for (Constructor<?> constructor : type.getConstructors()) {
                    if (constructor.getParameterCount() == arguments.length) {
                        value = type.cast(constructor.newInstance(arguments));
                        break;
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot extend " + type.getName(), e);
            }
            if (value == null) throw new IllegalStateException("No constructor of " + type.getName() + " takes the proxy's arguments");
        }
        return value;
    }
}
