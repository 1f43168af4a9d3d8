/*
 * Runnable that recreates the held activity, but only while it is not finishing and
 * Recreator.isTransitioning returns false for it.
 */
package app.recreate;

import android.app.Activity;

public class RecreateActivityTask implements Runnable {

    public final Activity activity;

    public RecreateActivityTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing() && !Recreator.isTransitioning(activity)) {
            activity.recreate();
        }
    }

}
