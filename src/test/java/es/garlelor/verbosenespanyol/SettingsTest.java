/*
 * Exercises ActivitySettings and what its choices do to other screens. Its switches and tense
 * checkboxes write to the shared prefs store. ActivityMain reads that store on resume,
 * ActivityVerbCard reads it when created, and AppServices.isTenseVisible answers from the same
 * hidden-tense list. The ads-free tests check which settings views show, first for the stored
 * purchase flag and then for product details placed in the billing helper's skuDetails map.
 */
package es.garlelor.verbosenespanyol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.AppServices;

public class SettingsTest extends AppTest {

    /**
     * Each checkbox is tagged with the full "Mood-Tense" key, so it is found by that tag within
     * the given group layout.
     */
    private static CheckBox box(ActivitySettings settings, int container, String tense) {
        return ((LinearLayout) settings.findViewById(container)).findViewWithTag(tense);
    }

    @Test
    public void switchesAndTenseBoxesChangeWhatTheListAndTheCardShow() {
        ActivityController<ActivityMain> list = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();

        // The "others" group must list its four labels in this order. The indicative group holds
        // 11 boxes and the subjunctive group 6, and each box's text is the tense name without its
        // mood prefix.
        LinearLayout others = settings.findViewById(R.id.tenses_others);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < others.getChildCount(); i++) labels.add(((CheckBox) others.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("Afirmativo", "Negativo", "Gerundio", "Participio pasado"), labels);
        assertEquals("Presente", box(settings, R.id.tenses_ind, "Indicativo-Presente").getText().toString());
        assertEquals(11, ((LinearLayout) settings.findViewById(R.id.tenses_ind)).getChildCount());
        assertEquals(6, ((LinearLayout) settings.findViewById(R.id.tenses_sub)).getChildCount());

        ((SwitchCompat) settings.findViewById(R.id.sw_letter_index)).setChecked(false);
        ((SwitchCompat) settings.findViewById(R.id.sw_show_verb_notes)).setChecked(false);
        box(settings, R.id.tenses_ind, "Indicativo-Futuro").setChecked(false);
        box(settings, R.id.tenses_others, "Participio pasado").setChecked(false);

        // The list activity was created before the switches changed, so it needs a pause and
        // resume to apply the hidden letter index.
        list.pause().resume();
        assertEquals(View.GONE, list.get().findViewById(R.id.list_index_view).getVisibility());

        // The card is created after the changes, so it starts with the verb note and the
        // participle row hidden.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityVerbCard.class).putExtra("Verb", "ser");
        ActivityVerbCard card = Robolectric.buildActivity(ActivityVerbCard.class, intent).setup().get();
        assertEquals(View.GONE, card.findViewById(R.id.card_verbnote_container).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.layout_participio).getVisibility());
        assertFalse(AppServices.isTenseVisible("Indicativo-Futuro"));
    }

    @Test
    public void uncheckingKeepsATenseHiddenAndCheckingBringsItBack() {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        CheckBox futuro = box(settings, R.id.tenses_sub, "Subjuntivo-Futuro");
        CheckBox presente = box(settings, R.id.tenses_sub, "Subjuntivo-Presente");
        // Unchecking Futuro and Presente and then checking Futuro again takes Futuro out of
        // DONT_SHOW_TENSES, which leaves only Presente and makes Futuro visible again.
        futuro.setChecked(false);
        presente.setChecked(false);
        futuro.setChecked(true);
        assertEquals(Arrays.asList("Subjuntivo-Presente"), AppServices.getPrefs(settings).getStringList("DONT_SHOW_TENSES"));
        assertTrue(AppServices.isTenseVisible("Subjuntivo-Futuro"));
    }

    @Test
    public void adsFreeSectionFollowsThePurchaseState() {
        ActivityController<ActivitySettings> controller = Robolectric.buildActivity(ActivitySettings.class).setup();
        ActivitySettings settings = controller.get();
        // With no purchase flag and no product details, only the "not available" view shows and
        // the buy button stays hidden.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_ads_free_na).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.settings_ads_free_button).getVisibility());

        // Writing the purchase flag straight into prefs and resuming shows the enabled view and
        // hides both the "not available" view and the button.
        AppServices.getPrefs(settings).setInt("verbos_ads_free", 1);
        controller.pause().resume();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_ads_free_enabled).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.settings_ads_free_na).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.settings_ads_free_button).getVisibility());
    }

    @Test
    public void productDetailsFromTheStoreShowThePriceAndTheButton() throws Exception {
        ActivityController<ActivitySettings> controller = Robolectric.buildActivity(ActivitySettings.class).setup();
        ActivitySettings settings = controller.get();
        // The SkuDetails object is built from a JSON string; after the resume its "price" field
        // appears in the label and the button becomes visible. The final click has no assertion,
        // so it only shows that the click does not throw.
        settings.billing.skuDetails.put("verbos_ads_free", new com.android.billingclient.api.SkuDetails(
                "{\"productId\":\"verbos_ads_free\",\"type\":\"inapp\",\"price\":\"1,99 €\"}"));
        controller.pause().resume();
        assertEquals("Remove all ads for 1,99 €", ((TextView) settings.findViewById(R.id.settings_ads_free_enable)).getText().toString());
        View button = settings.findViewById(R.id.settings_ads_free_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
    }
}
