package utils;

import android.view.View;

import java.lang.reflect.Method;

/**
 * Calls of methods that some platforms lack; there they are skipped.
 */
public class ReflectionUtils {
    private static final String TAG = "ReflectionUtils";

    /** The method's result, or null when the target has no such method or it failed. */
    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) {
        try {
            Method method = target.getClass().getMethod(name, types);
            return method.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            LogUtils.d(TAG, "skip " + name + ": " + e);
            return null;
        }
    }

    /** The view's own night mode, where the platform has one. */
    public static void setNightMode(View view, int mode) {
        invokeMethod(view, "setNightMode", new Class[]{int.class}, new Object[]{mode});
    }
}
