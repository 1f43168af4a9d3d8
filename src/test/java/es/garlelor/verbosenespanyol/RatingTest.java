/*
 * Tests the rating prompt that ActivityMain's rater shows. Each test seeds the counter stored
 * under "RATING_COUNTER_3" and then pauses and resumes the activity so the rater checks it again.
 * The tests then look at the alert container, the star images, the intent that was started and the
 * values written back. The prefs field is set only by resumedWithCounter, so every test calls that
 * helper before reading prefs.
 */
package es.garlelor.verbosenespanyol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.support.SettingsStore;

public class RatingTest extends AppTest {

    private SettingsStore prefs;

    /**
     * Builds a fully set-up ActivityMain and writes the counter only after setup, so setup's own
     * resume does not see it; the extra pause and resume make the rater read the seeded value. The
     * controller is returned so a test can run more lifecycle cycles.
     */
    private ActivityController<ActivityMain> resumedWithCounter(int counter) {
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        // Reads the rater's own store, so the assertions see the same values the rater writes.
        prefs = controller.get().rater.prefs;
        prefs.setInt("RATING_COUNTER_3", counter);
        controller.pause().resume();
        return controller;
    }

    /**
     * Finds a star by its "star_N" tag inside the rater's container and returns the drawable
     * resource id Robolectric recorded, so a test can tell filled stars from empty ones.
     */
    private static int starImage(ActivityMain main, int star) {
        ImageView view = main.rater.container.findViewWithTag("star_" + star);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theFortiethResumeShowsThePromptAndFourStarsOpenTheStore() {
        // After seeding 38 and the helper's resume, the prompt is still hidden; only the next
        // resume, which leaves the stored counter at 41, shows it.
        ActivityController<ActivityMain> controller = resumedWithCounter(38);
        ActivityMain main = controller.get();
        RelativeLayout alert = main.findViewById(R.id.main_alert);
        assertEquals(View.GONE, alert.getVisibility());

        controller.pause().resume();
        assertEquals(41, prefs.getInt("RATING_COUNTER_3"));
        assertEquals(View.VISIBLE, alert.getVisibility());
        assertEquals(1, alert.getChildCount());

        // Choosing four stars fills stars 1 to 4 and leaves star 5 empty; a click on the alert's
        // single child does not dismiss it.
        alert.findViewWithTag("star_4").performClick();
        assertEquals(R.drawable.star_filled, starImage(main, 4));
        assertEquals(R.drawable.star, starImage(main, 5));
        alert.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, alert.getVisibility());

        // Rating with four stars opens the store page for the package through a market: URI,
        // records GAVE_RATING_2 as 1 and hides the alert, which stays hidden on the next resume.
        main.findViewById(R.id.button_rate).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=es.garlelor.verbosenespanyol", store.getDataString());
        assertEquals(1, prefs.getInt("GAVE_RATING_2"));
        assertEquals(View.GONE, alert.getVisibility());

        controller.pause().resume();
        assertEquals(View.GONE, alert.getVisibility());
    }

    @Test
    public void withoutAStoreAppTheWebPageOpens() {
        ActivityMain main = resumedWithCounter(45).get();
        // With activity checking on, a started intent must resolve; only the browser entry for the
        // web page is registered, so the rate button falls back to that page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "a.browser";
        browser.activityInfo.name = "a.browser.Main";
        String page = "http://play.google.com/store/apps/details?id=es.garlelor.verbosenespanyol";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        main.findViewById(R.id.star_5).performClick();
        main.findViewById(R.id.button_rate).performClick();
        assertEquals(page, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void fewStarsOrCancelPutThePromptOff() {
        // Two stars then rate leaves the counter at -7 and records no rating; a fresh activity
        // seeded with 50 and then cancelled resets the counter to 0 and hides the alert. Each
        // helper call builds a new activity and replaces prefs.
        ActivityMain main = resumedWithCounter(50).get();
        main.findViewById(R.id.star_2).performClick();
        main.findViewById(R.id.button_rate).performClick();
        assertEquals(-7, prefs.getInt("RATING_COUNTER_3"));
        assertEquals(0, prefs.getInt("GAVE_RATING_2"));

        main = resumedWithCounter(50).get();
        main.findViewById(R.id.button_cancel).performClick();
        assertEquals(0, prefs.getInt("RATING_COUNTER_3"));
        assertEquals(View.GONE, main.findViewById(R.id.main_alert).getVisibility());
    }
}
