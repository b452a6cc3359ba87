package device.identity.proxy.proxy;

import java.lang.reflect.Method;

/**
 * Calls the original, unintercepted static method by reflection.
 */
public class MethodInvoker {

  public static Object invokeOriginal(String className, String methodName, Class[] parameterTypes, Object[] args)
      throws Exception {
    Method method = Class.forName(className).getMethod(methodName, parameterTypes);
    return method.invoke(null, args);
  }
}
