/*
 * Uses reflection once, when the class loads, to look up the platform ActivityThread's
 * performStopActivity in its three-argument and two-argument forms, and wraps the
 * configuration-change check.
 */
package app.recreate;

import android.app.Activity;
import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * ActivityThread's hidden stop methods, looked up once, and the check that keeps an activity
 * from being recreated while it is already changing.
 */
public class Recreator {

    /**
     * ActivityThread.performStopActivity(IBinder, boolean, String).
     */
    public static final Method performStopMethod = findStopMethod(IBinder.class, boolean.class, String.class);

    /**
     * The older performStopActivity(IBinder, boolean), null where the platform lacks it.
     */
    public static final Method fallbackStopMethod = findStopMethod(IBinder.class, boolean.class);

    /**
     * Any failure is caught as Throwable and gives null: a missing class, a missing method or a
     * refused setAccessible. Either field may therefore be null and must be checked before invoke.
     */
    private static Method findStopMethod(Class<?>... parameterTypes) {
        try {
            Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod("performStopActivity", parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * True while the activity is going through a configuration change.
     */
    public static boolean isTransitioning(Activity activity) {
        return activity.isChangingConfigurations();
    }
}
