/*
 * Wraps one listener interface in a dynamic proxy that sends every method call, by name and with
 * its arguments, to native code along with the stored native handle. It then runs a native
 * clean-up on that handle and returns the dispatch result.
 */
package ru.prinorex.core.service;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class FGXProxyInterface1 implements InvocationHandler {
    public static boolean isUsed = false;
    //NATIVE HANDLE PASSED BACK ON EVERY DISPATCH
    private long pointer;

    public Object CreateProxyClass(Class listenerClass, long pointer) {
        // The handle is kept on the handler, not per proxy, so calling this again switches every
        // proxy already made from this instance to the new handle.
        this.pointer = pointer;
        return Proxy.newProxyInstance(
            listenerClass.getClassLoader(),
            new Class[]{listenerClass},
            this);
    }

    public Object invoke(Object proxy, Method method, Object[] args) {
        final Object dispatchResult = dispatchToFGXNative(method.getName(),args,pointer);
        cleanFGXNative(pointer);
        return dispatchResult;
    }
    public native Object dispatchToFGXNative(String methodName,Object[] args,long pointer);
    public native void cleanFGXNative(long pointer);
}
