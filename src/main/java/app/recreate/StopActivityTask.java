/*
 * Runnable that stops an activity through reflection, calling a stop method held in Recreator on
 * the given target with the given token.
 */
package app.recreate;

import android.util.Log;

import java.lang.reflect.Method;

public class StopActivityTask implements Runnable {

    public final Object target;
    public final Object token;

    public StopActivityTask(Object target, Object token) {
        this.target = target;
        this.token = token;
    }

    @Override
    public void run() {
        try {
            Method performStopMethod = Recreator.performStopMethod;
            if (performStopMethod != null) {
                // The preferred method takes an extra reason string; the fallback, called with the
                // same first two arguments, is used when the preferred one is null.
                performStopMethod.invoke(target, token, false, "AppCompat recreation");
            } else {
                Recreator.fallbackStopMethod.invoke(target, token, false);
            }
        } catch (RuntimeException e) { // Only a plain "Unable to stop" failure is rethrown
            String message = e.getMessage();
            // Any other runtime exception, including a subclass of RuntimeException, ends here
            // silently without being logged.
            if (e.getClass() == RuntimeException.class && message != null && message.startsWith("Unable to stop")) throw e;
        } catch (Throwable e) {
            Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e);
        }
    }

}
