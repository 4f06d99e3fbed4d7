package app.util5;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection on fields and methods that a class or one of its superclasses declares, whatever
 * their visibility. Failures are thrown to the caller.
 */
public final class ReflectHelper {

    private ReflectHelper() {
    }

    /**
     * Calls the named method on target; null parameterTypes and args stand for a method without
     * parameters.
     */
    public static Object invokeMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] args)
            throws Exception {
        Class<?>[] types = parameterTypes == null ? new Class<?>[0] : parameterTypes;
        Method method = findMethod(target.getClass(), methodName, types);
        method.setAccessible(true);
        return method.invoke(target, args == null ? new Object[0] : args);
    }

    public static Object getFieldValue(Object target, String fieldName) throws Exception {
        Field field = findField(target.getClass(), fieldName);
        field.setAccessible(true);
        return field.get(target);
    }

    public static void setFieldValue(Object target, String fieldName, Object value) throws Exception {
        Field field = findField(target.getClass(), fieldName);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static Method findMethod(Class<?> type, String methodName, Class<?>[] parameterTypes)
            throws NoSuchMethodException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException ignored) {
                // Looked up again in the superclass.
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + methodName);
    }

    private static Field findField(Class<?> type, String fieldName) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(fieldName);
            } catch (NoSuchFieldException ignored) {
                // Looked up again in the superclass.
            }
        }
        throw new NoSuchFieldException(type.getName() + "." + fieldName);
    }
}
