/*
 * Drives ActivityMain under Robolectric and checks which verbs its list shows as the search text,
 * the irregulars checkbox, the bottom navigation filters, starred preferences and the alphabetical
 * index change. Each test builds a fresh activity with start(), acts on views or public fields,
 * and then reads the list back through shown(). The expected counts come from the app's verb data:
 * 14 verbs in all, 7 common and 3 irregular. Preferences written through AppServices stay in place
 * for later activities in the same test, and the restart check depends on that.
 */
package es.garlelor.verbosenespanyol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.AppServices;

public class VerbListTest extends AppTest {

    /**
     * setup() creates, starts and resumes the activity, so its list is filled before any test
     * reads it.
     */
    private ActivityMain start() {
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    /**
     * Reads the adapter rather than the child views, so rows that are not laid out still count.
     * Each item is cast to util.VerbItem, and its verb is collected in adapter order.
     */
    private static List<String> shown(ActivityMain main) {
        ListView list = main.findViewById(R.id.lv_verbs);
        List<String> verbs = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            verbs.add(((util.VerbItem) list.getAdapter().getItem(i)).verb);
        }
        return verbs;
    }

    /**
     * The assertions that follow each call expect the list to be refiltered as soon as the text is
     * set, with no other step.
     */
    private static void type(ActivityMain main, String text) {
        ((EditText) main.findViewById(R.id.text_search)).setText(text);
    }

    @Test
    public void searchingAndTappingARowOpensThatVerb() {
        ActivityMain main = start();
        type(main, "viv");
        assertEquals(Arrays.asList("vivir"), shown(main));

        ListView list = main.findViewById(R.id.lv_verbs);
        // Clicks position 0 without a row view. getNextStartedActivity then takes the queued start
        // request, so each start can be checked only once.
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityVerbCard.class.getName(), opened.getComponent().getClassName());
        assertEquals("vivir", opened.getStringExtra("Verb"));

        // Clearing the search must empty the field and also bring back all 14 verbs.
        main.findViewById(R.id.img_clear).performClick();
        assertEquals("", ((EditText) main.findViewById(R.id.text_search)).getText().toString());
        assertEquals(14, shown(main).size());
    }

    @Test
    public void searchMatchesTranslationsAndEmptyResultsStayEmpty() {
        ActivityMain main = start();
        type(main, "to eat");
        assertEquals(Arrays.asList("comer"), shown(main));
        // A query that matches nothing gives an empty list and also an index with no letters.
        type(main, "zzz");
        assertEquals(0, shown(main).size());
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.list_index)).getChildCount());
    }

    @Test
    public void irregularsCombineWithSearchAndFiltersAndSurviveARestart() {
        ActivityMain main = start();
        main.chkIrregs.setChecked(true);
        assertEquals(Arrays.asList("ir", "ser", "tener"), shown(main));
        type(main, "to go");
        assertEquals(Arrays.asList("ir"), shown(main));
        type(main, "");

        BottomNavigationView nav = main.findViewById(R.id.bottom_nav);
        nav.setSelectedItemId(R.id.nav_starred);
        // Starred sets filterBy to 2 and common sets it to 3. Nothing is starred yet, so the
        // starred list is empty.
        assertEquals(2, main.filterBy);
        assertEquals(0, shown(main).size());
        // Stars are stored in the order ser, hablar while the starred view is open. The list picks
        // them up only at the next filter change, and the starred view later shows them
        // alphabetically as hablar, ser.
        AppServices.getPrefs(main).setStringList("STARRED", Arrays.asList("ser", "hablar"));
        nav.setSelectedItemId(R.id.nav_common);
        assertEquals(3, main.filterBy);
        assertEquals(Arrays.asList("ir", "ser", "tener"), shown(main));
        main.chkIrregs.setChecked(false);
        // With irregulars off, the common filter widens from the 3 irregulars to the 7 common
        // verbs.
        assertEquals(Arrays.asList("comer", "hablar", "ir", "ser", "tener", "trabajar", "vivir"), shown(main));
        nav.setSelectedItemId(R.id.nav_starred);
        assertEquals(Arrays.asList("hablar", "ser"), shown(main));
        nav.setSelectedItemId(R.id.nav_all);
        assertEquals(14, shown(main).size());

        // Leaves the checkbox checked before building a second activity. That activity must start
        // checked and show only the 3 irregulars.
        main.chkIrregs.setChecked(true);
        ActivityMain again = start();
        assertTrue(again.chkIrregs.isChecked());
        assertEquals(3, shown(again).size());
    }

    @Test
    public void indexHasOneLetterPerInitialAndScrollsToIt() {
        ActivityMain main = start();
        LinearLayout index = main.findViewById(R.id.list_index);
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < index.getChildCount(); i++) {
            letters.add(((TextView) index.getChildAt(i)).getText().toString());
        }
        // One entry for each distinct initial among the 14 verbs, in list order.
        assertEquals(Arrays.asList("A", "B", "C", "E", "H", "I", "L", "R", "S", "T", "V"), letters);

        // Entry 9 is "T". Its tag 11 is the list position of the first verb starting with T, and
        // clicking the entry selects that row.
        TextView t = (TextView) index.getChildAt(9);
        assertEquals(11, t.getTag());
        t.performClick();
        assertEquals(11, ((ListView) main.findViewById(R.id.lv_verbs)).getSelectedItemPosition());

        // After filtering on "er", the tags are counted against the filtered list, so the first
        // two letters point at positions 0 and 1.
        type(main, "er");
        assertEquals("A", ((TextView) index.getChildAt(0)).getText().toString());
        assertEquals(0, index.getChildAt(0).getTag());
        assertEquals(1, index.getChildAt(1).getTag());
    }

    @Test
    public void indexIsHiddenWithShowIndexOff() {
        ActivityMain main = start();
        // The preference is written after the activity has started, so applyFilters() is called to
        // make it take effect before visibility is checked.
        AppServices.getPrefs(main).setInt("SHOW_INDEX", 0);
        main.applyFilters();
        assertEquals(View.GONE, main.findViewById(R.id.list_index_view).getVisibility());
    }

    @Test
    public void navigationOpensPracticeAndSettings() {
        ActivityMain main = start();
        BottomNavigationView nav = main.findViewById(R.id.bottom_nav);
        // Practice and settings start other activities and leave filterBy at its starting value,
        // 1.
        nav.setSelectedItemId(R.id.nav_practice);
        assertEquals(ActivityPractice.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        nav.setSelectedItemId(R.id.nav_settings);
        assertEquals(ActivitySettings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, main.filterBy);
    }
}
