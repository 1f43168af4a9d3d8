/*
 * Opens ActivityVerbCard for verbs of the bundled database by passing the verb in the "Verb"
 * extra. Forms are checked through card.verb.tenses, which is keyed by "Mood-Tense" names and
 * asked per Pronoun. Other tests cover the wide and structured layouts, the tabs, hidden tenses,
 * text zoom and starring, which ActivityMain's filter reads. Values a test writes to prefs, such
 * as DONT_SHOW_TENSES, CARD_TYPE and TEXT_SIZE, carry over to cards opened later in the same test.
 */
package es.garlelor.verbosenespanyol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.data.Conjugations.Pronoun;
import app.data.Conjugations.VerbTense;
import app.util.AppServices;

public class VerbCardTest extends AppTest {

    /**
     * Builds and fully sets up a card for the given verb, so the returned activity has already
     * read prefs and filled its views.
     */
    private ActivityVerbCard open(String verb) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityVerbCard.class).putExtra("Verb", verb);
        return Robolectric.buildActivity(ActivityVerbCard.class, intent).setup().get();
    }

    /**
     * Walks the view tree depth first, adding a view's text before its children's. TextView
     * subclasses such as buttons and checkboxes count as text as well.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * The key must match exactly; a tense missing from the map gives null here and fails with a
     * NullPointerException.
     */
    private static String form(ActivityVerbCard card, String tense, Pronoun p) {
        VerbTense t = card.verb.tenses.get(tense);
        return t.formText(p);
    }

    @Test
    public void cardShowsVerbTranslationNoteAndWideTables() {
        // By default the card shows the wide layout and hides the structured one, and "ser" has a
        // note that the close image hides.
        ActivityVerbCard card = open("ser");
        assertEquals("ser", ((TextView) card.findViewById(R.id.card_verb)).getText().toString());
        assertEquals("to be", ((TextView) card.findViewById(R.id.card_translation)).getText().toString());
        assertTrue(((TextView) card.findViewById(R.id.card_verbnote)).getText().toString().startsWith("Ser is for"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.wide_layout).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.structured_layout).getVisibility());
        List<String> shown = texts(card.findViewById(R.id.wide_layout));
        assertTrue(shown.containsAll(Arrays.asList("siendo", "sido", "soy", "fuimos", "he sido", "sea", "sé", "no seas")));

        card.findViewById(R.id.card_verbnote_close_img).performClick();
        assertEquals(View.GONE, card.findViewById(R.id.card_verbnote_container).getVisibility());

        // "hablar" has no note, so its container is hidden; once SHOW_NOTES is 0, even the "ser"
        // note stays hidden.
        assertEquals(View.GONE, open("hablar").findViewById(R.id.card_verbnote_container).getVisibility());
        AppServices.getPrefs(card).setInt("SHOW_NOTES", 0);
        assertEquals(View.GONE, open("ser").findViewById(R.id.card_verbnote_container).getVisibility());
    }

    @Test
    public void regularVerbsTakeTheEndingsOfTheirType() {
        // Regular verbs of each ending type (-ar, -er, -ir) are checked across simple tenses, the
        // gerund and the participle.
        ActivityVerbCard hablar = open("hablar");
        assertEquals("hablo", form(hablar, "Indicativo-Presente", Pronoun.YO));
        assertEquals("habló", form(hablar, "Indicativo-Pretérito", Pronoun.EL));
        assertEquals("hablaríais", form(hablar, "Indicativo-Condicional", Pronoun.VOS));
        ActivityVerbCard comer = open("comer");
        assertEquals("comeremos", form(comer, "Indicativo-Futuro", Pronoun.NOS));
        assertEquals("comiendo", comer.verb.gerund());
        ActivityVerbCard vivir = open("vivir");
        assertEquals("vivimos", form(vivir, "Indicativo-Presente", Pronoun.NOS));
        assertEquals("viviera", form(vivir, "Subjuntivo-Imperfecto", Pronoun.YO));
        assertEquals("vivido", form(vivir, "Participio pasado", Pronoun.YO));
    }

    @Test
    public void reflexiveIrregularProgressiveCompoundAndImperativeForms() {
        ActivityVerbCard lavarse = open("lavarse");
        assertEquals("me lavo", form(lavarse, "Indicativo-Presente", Pronoun.YO));
        assertEquals("nos lavábamos", form(lavarse, "Indicativo-Imperfecto", Pronoun.NOS));
        assertEquals("me estoy lavando", form(lavarse, "Indicativo-Presente Progresivo", Pronoun.YO));
        // These keys have a non-breaking space between "Presente" and "perfecto", while other
        // compound keys use a normal space; the lookup fails unless the space matches.
        assertEquals("me he lavado", form(lavarse, "Indicativo-Presente\u00a0perfecto", Pronoun.YO));
        assertEquals("se hubieran lavado", form(lavarse, "Subjuntivo-Pluscuamperfecto", Pronoun.ELLOS));

        ActivityVerbCard tener = open("tener");
        assertEquals("tengo", form(tener, "Indicativo-Presente", Pronoun.YO));
        assertEquals("tuvieron", form(tener, "Indicativo-Pretérito", Pronoun.ELLOS));
        assertEquals("había tenido", form(tener, "Indicativo-Pluscuamperfecto", Pronoun.YO));
        assertEquals("no tengas", form(tener, "Imperativo-Negativo", Pronoun.TU));

        ActivityVerbCard ir = open("ir");
        // "ir" takes the gerund "yendo" in its progressive forms.
        assertEquals("estoy yendo", form(ir, "Indicativo-Presente Progresivo", Pronoun.YO));
        assertEquals("estamos yendo", form(ir, "Indicativo-Presente Progresivo", Pronoun.NOS));

        ActivityVerbCard hablar = open("hablar");
        assertEquals("estáis hablando", form(hablar, "Indicativo-Presente Progresivo", Pronoun.VOS));
        assertEquals("he hablado", form(hablar, "Indicativo-Presente\u00a0perfecto", Pronoun.YO));
        assertEquals("habrían hablado", form(hablar, "Indicativo-Condicional perfecto", Pronoun.ELLOS));
        assertEquals("hubiéramos hablado", form(hablar, "Subjuntivo-Pluscuamperfecto", Pronoun.NOS));
        assertEquals("habla", form(hablar, "Imperativo-Afirmativo", Pronoun.TU));
        assertEquals("no habléis", form(hablar, "Imperativo-Negativo", Pronoun.VOS));
        // The affirmative imperative has no YO form and the negative imperative no NOS form, as
        // hasForm reports.
        assertFalse(hablar.verb.tenses.get("Imperativo-Afirmativo").hasForm(Pronoun.YO));
        assertFalse(hablar.verb.tenses.get("Imperativo-Negativo").hasForm(Pronoun.NOS));
    }

    @Test
    public void switchingLayoutsBuildsTabsForFilledSectionsAndIsKept() {
        // Both imperative tenses are hidden before the card opens. After the switch, the tab
        // titles below list no imperative section.
        AppServices.getPrefs(RuntimeEnvironment.getApplication()).setStringList("DONT_SHOW_TENSES",
                Arrays.asList("Imperativo-Afirmativo", "Imperativo-Negativo"));
        ActivityVerbCard card = open("comer");
        card.findViewById(R.id.image_switch).performClick();
        assertEquals("Showing structured layout.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, card.findViewById(R.id.wide_layout).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.structured_layout).getVisibility());

        TabLayout tabs = card.findViewById(R.id.tab);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        assertEquals(Arrays.asList("Indicativos", "Subjuntivos", "Simple", "Compound", "Others"), titles);
        assertEquals(View.VISIBLE, card.findViewById(R.id.indicativos_container).getVisibility());

        // Selecting the fourth tab, "Compound", shows its container and hides the indicative one.
        tabs.getTabAt(3).select();
        assertEquals(View.VISIBLE, card.findViewById(R.id.compound_container).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.indicativos_container).getVisibility());
        assertTrue(texts(card.findViewById(R.id.compound_container)).contains("he comido"));

        // The next card opens with card type 2, so the switch was kept; switching back writes 1 to
        // CARD_TYPE.
        ActivityVerbCard next = open("vivir");
        assertEquals(2, next.cardType);
        next.findViewById(R.id.image_switch).performClick();
        assertEquals("Showing wide layout.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppServices.getPrefs(next).getInt("CARD_TYPE"));
    }

    @Test
    public void hiddenTensesAreLeftOut() {
        AppServices.getPrefs(RuntimeEnvironment.getApplication()).setStringList("DONT_SHOW_TENSES",
                Arrays.asList("Indicativo-Futuro", "Imperativo-Afirmativo", "Imperativo-Negativo"));
        // With Futuro hidden, "hablaré" is absent while present forms remain, and with both
        // imperatives hidden the imperative layout is gone.
        ActivityVerbCard card = open("hablar");
        List<String> shown = texts(card.findViewById(R.id.wide_layout));
        assertFalse(shown.contains("hablaré"));
        assertTrue(shown.contains("hablo"));
        assertEquals(View.GONE, card.findViewById(R.id.layout_imperativo).getVisibility());
    }

    @Test
    public void zoomChangesTheTableTextByThreePixelsAndKeepsIt() {
        ActivityVerbCard card = open("hablar");
        // The first child of layouts.get(1) is a table cell whose size should follow the zoom.
        float size = card.textSize;
        TextView cell = (TextView) card.layouts.get(1).getChildAt(0);
        ((android.widget.ZoomControls) card.findViewById(R.id.zoom)).getChildAt(1).performClick();
        // The click on the ZoomControls' second child raises the cell text by 3 pixels, and a card
        // opened afterwards starts at the new size.
        assertEquals(size + 3, cell.getTextSize(), 0.01);
        assertEquals(size + 3, open("comer").textSize, 0.01);
        // Each call with 2 lowers the size by 3, so starting from size + 3, two calls store size -
        // 3 under TEXT_SIZE.
        ActivityVerbCard.changeTextSize(card, 2);
        ActivityVerbCard.changeTextSize(card, 2);
        assertEquals(size - 3, AppServices.getPrefs(card).getFloat("TEXT_SIZE"), 0.01);
    }

    @Test
    public void starTogglesTheVerbAndTheListFollows() {
        // The list is created before the star is clicked. Setting filterBy to 2 and calling
        // applyFilters again leaves only the one starred verb, and a second click empties STARRED.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ActivityVerbCard card = open("comer");
        View star = card.findViewById(R.id.image_starred);
        star.performClick();
        assertEquals(Arrays.asList("comer"), AppServices.getPrefs(card).getStringList("STARRED"));
        assertEquals(R.drawable.star_filled, shadowOf(((android.widget.ImageView) star).getDrawable()).getCreatedFromResId());
        main.filterBy = 2;
        main.applyFilters();
        assertEquals(1, main.items.size());
        star.performClick();
        assertEquals(0, AppServices.getPrefs(card).getStringList("STARRED").size());
    }

    @Test
    public void aVerbTheDatabaseLacksClosesTheCard() {
        // "volar" is not in the bundled database, so the card finishes during setup.
        assertTrue(open("volar").isFinishing());
    }
}
