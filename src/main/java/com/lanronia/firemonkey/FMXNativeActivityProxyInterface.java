/*
 * Wraps a Java interface in a dynamic proxy and forwards each call on it to native code, together
 * with a stored native pointer. CreateProxyClass saves the pointer and returns a proxy backed by
 * this handler. On every call, invoke builds a JNI-style descriptor from the method's parameter
 * and return types. It then picks one of two native entry points using the static proxyMode and
 * passes the same pointer to cleanNative before returning the native result. proxyMode is shared
 * by all instances, while the pointer belongs to each handler and is overwritten by every
 * CreateProxyClass call.
 */
package com.lanronia.firemonkey;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class FMXNativeActivityProxyInterface implements InvocationHandler {
  public static final int DELPHI_120 = 1;
  public static final int DELPHI_110 = 0;
  /**
   * Static, so setting it changes the dispatch path of every proxy in the process; it starts as
   * DELPHI_110.
   */
  public static int proxyMode = DELPHI_110;
  private long pointer;

  public Object CreateProxyClass(Class<?> refClass, long nativePointer) throws ClassNotFoundException {
    pointer = nativePointer;
    // Proxy.newProxyInstance requires refClass to be an interface visible from its own class
    // loader; otherwise it throws IllegalArgumentException.
    return Proxy.newProxyInstance(refClass.getClassLoader(), new Class[]{refClass}, this);
  }

  @Override
  public Object invoke(Object object, Method method, Object[] args) throws Throwable {
    Object result;

    switch (proxyMode) {
      case DELPHI_110:
        // The descriptor is rebuilt on every call. For a no-argument method the proxy machinery
        // passes args as null, and that null is forwarded unchanged.
        result = dispatchToRTLNative(method.getName(), getMethodSignature(method.getReturnType(), method.getParameterTypes()), args, this.pointer);
        break;
      case DELPHI_120:
        result = dispatchToNative(method.getName(), getMethodSignature(method.getReturnType(), method.getParameterTypes()), args, this.pointer);
        break;
      default:
        // Reached only if proxyMode holds a value other than the two constants.
        throw new IllegalStateException("Cannot invoke Delphi listener. Delphi mode is not specified");
    }
    // This runs only after a dispatch returns normally, using the pointer stored at creation.
    cleanNative(this.pointer);

    return result;
  }

  // Builds a JNI method descriptor, e.g. "(I[Ljava/lang/String;)V"
  private static String getMethodSignature(Class<?> returnType, Class<?>[] paramTypes)
  {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append('(');
    int paramCount = paramTypes.length;
    int arrayDepth;
    for (int paramIndex = 0; paramIndex < paramCount; paramIndex++)
    {
      // The array depth is reset for each parameter so that dimensions from the previous one do
      // not carry over.
      arrayDepth = 0;
      Class<?> componentType = paramTypes[paramIndex];
      // Strips one array level per pass, so int[][] gives a depth of 2 and a component type of
      // int, which encodes as "[[I".
      while (componentType.isArray())
      {
        arrayDepth++;
        componentType = componentType.getComponentType();
      }
      for (int dim = 0; dim < arrayDepth; dim++) {
        stringBuilder.append('[');
      }
      if (componentType.isPrimitive())
      {
        if (componentType == Boolean.TYPE) {
          stringBuilder.append('Z');
        } else if (componentType == Byte.TYPE) {
          stringBuilder.append('B');
        } else if (componentType == Character.TYPE) {
          stringBuilder.append('C');
        } else if (componentType == Double.TYPE) {
          stringBuilder.append('D');
        } else if (componentType == Float.TYPE) {
          stringBuilder.append('F');
        } else if (componentType == Integer.TYPE) {
          stringBuilder.append('I');
        } else if (componentType == Long.TYPE) {
          stringBuilder.append('J');
        } else if (componentType == Short.TYPE) {
          stringBuilder.append('S');
        } else if (componentType == Void.TYPE) {
          stringBuilder.append('V');
        }
      }
      else {
        // Reference types are written as 'L', the binary name with dots turned into slashes, then
        // ';'. For example, String becomes "Ljava/lang/String;", and nested classes keep the '$'
        // from getName.
        stringBuilder.append('L');
        stringBuilder.append(componentType.getName().replace('.', '/'));
        stringBuilder.append(';');
      }
    }
    stringBuilder.append(')');

    // The return type is encoded after ')' with the same rules, so void onClick(android.view.View)
    // yields "(Landroid/view/View;)V".
    Class<?> type = returnType;
    arrayDepth = 0;
    while (type.isArray()) {
      arrayDepth++;
      type = type.getComponentType();
    }
    for (int dim = 0; dim < arrayDepth; dim++) {
      stringBuilder.append('[');
    }
    if (type.isPrimitive())
    {
      if (type == Boolean.TYPE) {
        stringBuilder.append('Z');
      } else if (type == Byte.TYPE) {
        stringBuilder.append('B');
      } else if (type == Character.TYPE) {
        stringBuilder.append('C');
      } else if (type == Double.TYPE) {
        stringBuilder.append('D');
      } else if (type == Float.TYPE) {
        stringBuilder.append('F');
      } else if (type == Integer.TYPE) {
        stringBuilder.append('I');
      } else if (type == Long.TYPE) {
        stringBuilder.append('J');
      } else if (type == Short.TYPE) {
        stringBuilder.append('S');
      } else if (type == Void.TYPE) {
        stringBuilder.append('V');
      }
    }
    else
    {
      stringBuilder.append('L');
      stringBuilder.append(type.getName().replace('.', '/'));
      stringBuilder.append(';');
    }
    return stringBuilder.toString();
  }

  public native Object dispatchToRTLNative(String methodName, String signature, Object[] args, long nativePointer);
  public native Object dispatchToNative(String methodName, String signature, Object[] args, long nativePointer);

  public native Object dispatchToNative2(String methodName, String signature, Object[] args, long nativePointer);
  public native Object dispatchToNative(String methodName, Object[] args, long nativePointer);

  public native void cleanNative(long nativePointer);
}
