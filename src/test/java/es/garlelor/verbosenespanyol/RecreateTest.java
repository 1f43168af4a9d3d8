/*
 * Checks the two tasks in app.recreate against Robolectric's activity machinery.
 * RecreateActivityTask replaces a running ActivityMain with a new instance once the main looper
 * runs, but leaves a finishing activity alone. StopActivityTask takes the ActivityThread and an
 * activity's token and brings that activity to the stopped state.
 */
package es.garlelor.verbosenespanyol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import app.recreate.RecreateActivityTask;
import app.recreate.StopActivityTask;

public class RecreateTest extends AppTest {

    @Test
    public void recreatesAnActivityUnlessItIsFinishing() {
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain first = controller.get();
        new RecreateActivityTask(first).run();
        // The recreation only happens when the main looper runs, so the looper is idled before
        // controller.get() is expected to return the new instance.
        shadowOf(Looper.getMainLooper()).idle();
        ActivityMain second = controller.get();
        assertNotSame(first, second);
        assertTrue(first.isDestroyed());

        // Once finish() has been called, running the task and idling the looper leave the
        // controller holding the same instance.
        second.finish();
        new RecreateActivityTask(second).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(second, controller.get());
    }

    @Test
    public void stopsAnActivityThroughTheActivityThread() {
        // The activity is paused first so that stopping is its next lifecycle step. The token
        // comes from the Activity field mToken by reflection, and CREATED is the androidx
        // lifecycle state after onStop.
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup().pause();
        ActivityMain main = controller.get();
        Object token = ReflectionHelpers.getField(main, "mToken");
        new StopActivityTask(RuntimeEnvironment.getActivityThread(), token).run();
        assertEquals(Lifecycle.State.CREATED, main.getLifecycle().getCurrentState());
    }
}
