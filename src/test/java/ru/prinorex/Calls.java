package ru.prinorex;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Names of the calls that listeners made by it received, in order, with their arguments.
 */
public class Calls extends ArrayList<String> {
    /**
     * Argument arrays are kept in the same order as the names, and are null for a call without
     * arguments.
     */
    public final List<Object[]> args = new ArrayList<>();

    /**
     * A listener that records each call and returns result from it.
     */
    public <T> T listener(Class<T> type, Object result) {
        // Every call, even toString or equals, is recorded and answered with result.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, arguments) -> {
            add(method.getName());
            args.add(arguments);
            return result;
        }));
    }
}
