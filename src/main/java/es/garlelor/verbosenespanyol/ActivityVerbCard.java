/*
 * Shows a conjugation card for one verb named in the launching intent. onCreate loads that verb's
 * tenses from the database, then setCardType builds one of two layouts: a wide set of columns for
 * type 1, or tabbed structured sections for any other type, which is saved as 2. Both layouts are
 * made of inflated linear layouts tagged "form" (pronoun labels) or "tense" (conjugated text).
 * Each of these is recorded in layouts so that applyTextSize can resize its text views and then
 * align column widths to the widest measured text. changeTextSize steps the size by 3 px,
 * reapplies it and stores it.
 */
package es.garlelor.verbosenespanyol;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import app.data.Conjugations;
import app.data.Conjugations.Pronoun;
import app.data.Conjugations.Verb;
import app.data.Conjugations.VerbTense;
import app.support.Ads;
import app.support.SettingsStore;
import app.util.AppServices;
import util.CloseNoteListener;
import app.util.StarToggleListener;
import app.util.TabSelectListener;
import app.util.ZoomInListener;
import app.util.ZoomOutListener;

import androidx.appcompat.app.AppCompatActivity;

import starred.StarredVerbs;

public class ActivityVerbCard extends AppCompatActivity {
    /**
     * Passed to measure as both specs; a spec of 0 is UNSPECIFIED mode with size 0, so each text
     * view reports its natural unconstrained width.
     */
    public static final int NO_VALUE = 0;
    /**
     * Loaded in onCreate; its tenses map is keyed "Mode-Tense" for modes with a tense list and by
     * the bare mode name otherwise.
     */
    public Verb verb;
    /**
     * Every form and tense layout built for the current card; setCardType replaces the list before
     * building, so resizing touches only the views on screen.
     */
    public List<LinearLayout> layouts = new ArrayList<>();
    /**
     * 1 means the wide layout; any other value means the structured one, and the switch button
     * flips between them.
     */
    public int cardType;
    /**
     * Size in pixels, applied with COMPLEX_UNIT_PX; onCreate sets it before the first setCardType
     * call, which reads it.
     */
    public float textSize;

    /**
     * LinkedHashMap keeps insertion order, so tabs appear in the order the sections are put, and
     * the first non-empty one is shown first.
     */
    public LinkedHashMap<String, TenseSection> sections = new LinkedHashMap<>();

    public final void logDebug(String components) {
        Log.d("Verbos", "ActivityVerbCard: " + components);
    }

    /**
     * Builds one column for a tensed key. Person-based types get a title plus six pronoun rows;
     * gerund and participle get a single value. A key missing from verb.tenses yields a bare
     * LinearLayout that is untagged and not recorded, so resizing and width matching skip it.
     */
    public final LinearLayout createTenseLayout(String tense, ViewType vt) {
        VerbTense t = verb.tenses.get(tense);
        if (t == null) {
            logDebug("Null V.Tense for " + tense + " ViewType " + vt);
            return new LinearLayout(this);
        }
        if (vt == ViewType.IMPERATIVO || vt == ViewType.OTHERS) {
            LinearLayout llt = (LinearLayout)LayoutInflater.from(this).
                    inflate(R.layout.inflate_tense_column, null, false);

            // Maps short names to the row views so each pronoun row can be filled and hidden by
            // name below.
            final HashMap<String, TextView> tvs = new HashMap<>();
            tvs.put("title", llt.findViewById(R.id.tense_tense));
            tvs.put("yo", llt.findViewById(R.id.tense_yo));
            tvs.put("tu", llt.findViewById(R.id.tense_tu));
            tvs.put("el", llt.findViewById(R.id.tense_el));
            tvs.put("nos", llt.findViewById(R.id.tense_nos));
            tvs.put("vos", llt.findViewById(R.id.tense_vos));
            tvs.put("ellos", llt.findViewById(R.id.tense_ellos));

            tvs.get("title").setText(t.tense);

            // A pronoun without a form keeps whatever text the inflated layout already has.
            if (t.hasForm(Pronoun.YO)) {
                tvs.get("yo").setText(t.formText(Pronoun.YO));
            }

            if (t.hasForm(Pronoun.TU)) {
                tvs.get("tu").setText(t.formText(Pronoun.TU));
            }

            if (t.hasForm(Pronoun.EL)) {
                tvs.get("el").setText(t.formText(Pronoun.EL));
            }

            if (t.hasForm(Pronoun.NOS)) {
                tvs.get("nos").setText(t.formText(Pronoun.NOS));
            }

            if (t.hasForm(Pronoun.VOS)) {
                tvs.get("vos").setText(t.formText(Pronoun.VOS));
            }

            if (t.hasForm(Pronoun.ELLOS)) {
                tvs.get("ellos").setText(t.formText(Pronoun.ELLOS));
            }

            // GONE rather than INVISIBLE, so the hidden yo and nosotros rows take no space;
            // createFormColumn hides the same labels, which keeps rows aligned.
            if (vt == ViewType.IMPERATIVO) {
                tvs.get("yo").setVisibility(View.GONE);
                tvs.get("nos").setVisibility(View.GONE);
            }

            // The tag is how applyTextSize and widestWidthFor tell conjugation columns from label
            // columns.
            llt.setTag("tense");

            // Recording the column is what makes later text size and width changes reach it.
            layouts.add(llt);

            return llt;

        } else if(vt == ViewType.GERUNDIO || vt == ViewType.PARTICIPIO) {
            LinearLayout llt;
            llt = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.inflate_ger_part_column, null, false);
            TextView f = (TextView) llt.findViewById(R.id.ger_part_value);

            switch (vt) {
                case GERUNDIO:
                    f.setText(verb.gerund());
                    break;

                case PARTICIPIO:
                    // The participle is read from the YO form stored under the "Participio pasado"
                    // key.
                    f.setText(verb.tenses.get("Participio pasado").forms.get(Pronoun.YO).text);
                    break;
            }

            llt.setTag("tense");

            layouts.add(llt);

            return llt;
        }

        return null;
    }

    /**
     * Sets every recorded row to the pixel size first, because the widths measured afterwards
     * depend on it. In the wide card, each tense column is sized to its own widest row, and all
     * form columns share the widest label. In the structured card, all tense columns share one
     * width so the stacked blocks line up. For example, if the widest rows of two tense blocks
     * measure 120 and 90 px, both become 120.
     */
    public final void applyTextSize(Float size) {
        if (size == null) {
            return;
        }
        // Counters feed only the debug log.
        int linears = 0;
        int tvs = 0;

        for (LinearLayout llt : layouts) {
            ++linears;

            for (int i = 0; i < llt.getChildCount(); i++) {
                ++tvs;
                // The cast relies on every direct child of a recorded layout being a TextView.
                TextView tv = (TextView)llt.getChildAt(i);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }

        logDebug(String.format("SetTextSize(%s): linears = %s, tvs = %s", size, linears, tvs));

        if (cardType == 1) {
            logDebug("RecalculateWidths()");
            int widestFormWidth = widestWidthFor("form");

            // Now adjust the forms to the form width and tense width to each widest
            for (LinearLayout llt : layouts) {
                String tagValue = "";
                if (llt.getTag() != null) {
                    tagValue = llt.getTag().toString();
                }
                switch (tagValue) {
                    case "form":
                        setColumnWidth(llt, widestFormWidth);
                        break;

                    case "tense":
                        // Get the widest tense width
                        int widestWidth = 0;
                        for (int i = 0; i < llt.getChildCount(); i++) {
                            TextView tv = (TextView)llt.getChildAt(i);
                            // Measuring after the size change above gives the width at the new
                            // size; a spec of 0 leaves the width unconstrained.
                            tv.measure(0, 0);
                            if (tv.getMeasuredWidthAndState() > widestWidth) {
                                widestWidth = tv.getMeasuredWidth();
                            }
                        }
                        // The width is per column here, so a narrow tense does not stretch to
                        // match the others.
                        setColumnWidth(llt, widestWidth);
                        break;
                }
            }
        } else {
            // Structured blocks are stacked vertically, so one shared width per tag keeps their
            // columns aligned.
            logDebug("EqualizeWidths()");
            // Get tense width
            int widestTenseWidth = widestWidthFor("tense");

            // Get form width
            int widestFormWidth = widestWidthFor("form");


            // Now adjust the forms to the form width and tense width to each widest
            for (LinearLayout llt : layouts) {
                String tagValue = "";
                if (llt.getTag() != null) {
                    tagValue = llt.getTag().toString();
                }
                switch (tagValue) {
                    case "form":
                        setColumnWidth(llt, widestFormWidth);
                        break;

                    case "tense":
                        setColumnWidth(llt, widestTenseWidth);
                        break;
                }
            }
        }
    }

    /**
     * Measures every child of each recorded layout whose tag equals tag and returns the largest
     * width. It returns 0 when nothing matches. HAD and MATCHES exist only for the log line.
     */
    public final int widestWidthFor(String tag) {
        int HAD = 0;
        int MATCHES = 0;
        int widestWidth = 0;

        for (LinearLayout llt : layouts) {
            ++HAD;
            // Untagged layouts, such as the empty one returned for a missing tense, are skipped.
            if (llt.getTag() != null && llt.getTag().toString().equals(tag)) {
                ++MATCHES;
                for (int i = 0; i < llt.getChildCount(); i++) {
                    TextView tv = (TextView)llt.getChildAt(i);
                    tv.measure(NO_VALUE, NO_VALUE);
                    if (tv.getMeasuredWidthAndState() > widestWidth) {
                        widestWidth = tv.getMeasuredWidth();
                    }
                }
            }
        }

        logDebug(String.format("GetWidestWidthFor(%s): layoutsHad = %s, layoutsMatches = %s, widest = %s",
                tag, HAD, MATCHES, widestWidth));

        return widestWidth;
    }

    /**
     * Stores the type, rebuilds the chosen layout from scratch, hides the other root view and
     * saves the choice. Only 1 selects the wide card; any other value builds the structured card
     * and saves 2.
     */
    public final void setCardType(int type) {
        final ViewType VT_PARTICIPIO = ViewType.PARTICIPIO;
        final ViewType VT_GERUNDIO = ViewType.GERUNDIO;
        final ViewType VT_OTHERS = ViewType.OTHERS;
        final ViewType VT_IMPERATIVO = ViewType.IMPERATIVO;

        final View wideLayout = findViewById(R.id.wide_layout);
        final View structuredLayout = findViewById(R.id.structured_layout);

        cardType = type;

        switch (type) {
            case 1:
                // Dropping the previous list keeps views from the other card out of width
                // matching.
                layouts = new ArrayList<>();

                final LinearLayout layoutLlt = (LinearLayout) findViewById(R.id.layout_gerundio);
                final LinearLayout layoutPlt = (LinearLayout) findViewById(R.id.layout_participio);

                // Gerund and participle columns use a one-element key list equal to the column
                // title.
                fillColumn(layoutLlt, "Gerundio", new String[]{"Gerundio"}, VT_GERUNDIO);
                fillColumn(layoutPlt, "Participio pasado", new String[]{"Participio pasado"}, VT_PARTICIPIO);

                fillColumn((LinearLayout) findViewById(R.id.layout_indicativos), "Indicativo",
                        Conjugations.indicativeTenses, VT_OTHERS);
                fillColumn((LinearLayout) findViewById(R.id.layout_indicativos_compound),
                        "Indicativo", Conjugations.indicativeCompoundTenses, VT_OTHERS);
                fillColumn((LinearLayout) findViewById(R.id.layout_subjuntivos), "Subjuntivo",
                        Conjugations.subjunctiveTenses, VT_OTHERS);
                fillColumn((LinearLayout) findViewById(R.id.layout_subjuntivos_compund), "Subjuntivo",
                        Conjugations.subjunctiveCompoundTenses, VT_OTHERS);
                fillColumn((LinearLayout) findViewById(R.id.layout_imperativo), "Imperativo",
                        Conjugations.imperativeForms, VT_IMPERATIVO);

                // Runs after every column exists, so the widest width is taken across all of them.
                applyTextSize(textSize);
                wideLayout.setVisibility(View.VISIBLE);
                structuredLayout.setVisibility(View.GONE);

                AppServices.getPrefs(this).setInt("CARD_TYPE", 1);
                return;

            default:
                layouts = new ArrayList<>();

                // Each TenseSection clears and hides its container, so switching cards does not
                // duplicate rows. Re-putting an existing key keeps its original place in the
                // LinkedHashMap order.
                sections.put("indicativos", new TenseSection("Indicativos", (LinearLayout) findViewById(R.id.indicativos_container)));
                sections.put("subjuntivos", new TenseSection("Subjuntivos", (LinearLayout) findViewById(R.id.subjuntivos_container)));
                sections.put("imperative", new TenseSection("Imperative", (LinearLayout) findViewById(R.id.imperative_container)));
                sections.put("simple", new TenseSection("Simple", (LinearLayout) findViewById(R.id.simple_container)));
                sections.put("compound", new TenseSection("Compound", (LinearLayout) findViewById(R.id.compound_container)));
                sections.put("others", new TenseSection("Others", (LinearLayout) findViewById(R.id.otherforms_container)));

                // Populate the sections
                for (String tense : Conjugations.indicativeTenses) {
                    if (AppServices.isTenseVisible(tense)) {
                        sections.get("simple").container.addView(createStructuredTense(tense, VT_OTHERS));
                        sections.get("indicativos").container.addView(createStructuredTense(tense, VT_OTHERS));
                    }
                }
                for (String tense : Conjugations.subjunctiveTenses) {
                    if (AppServices.isTenseVisible(tense)) {
                        sections.get("simple").container.addView(createStructuredTense(tense, VT_OTHERS));
                        sections.get("subjuntivos").container.addView(createStructuredTense(tense, VT_OTHERS));
                    }
                }
                for (String tense : Conjugations.indicativeCompoundTenses) {
                    if (AppServices.isTenseVisible(tense)) {
                        sections.get("compound").container.addView(createStructuredTense(tense, VT_OTHERS));
                        sections.get("indicativos").container.addView(createStructuredTense(tense, VT_OTHERS));
                    }
                }
                for (String tense : Conjugations.subjunctiveCompoundTenses) {
                    if (AppServices.isTenseVisible(tense)) {
                        sections.get("compound").container.addView(createStructuredTense(tense, VT_OTHERS));
                        sections.get("subjuntivos").container.addView(createStructuredTense(tense, VT_OTHERS));
                    }
                }
                // Imperative keys follow the "Mode-Tense" pattern that onCreate uses when loading.
                if (AppServices.isTenseVisible("Imperativo-Afirmativo")) {
                    sections.get("imperative").container.addView(createStructuredTense("Imperativo-Afirmativo", VT_IMPERATIVO));
                }
                if (AppServices.isTenseVisible("Imperativo-Negativo")) {
                    sections.get("imperative").container.addView(createStructuredTense("Imperativo-Negativo", VT_IMPERATIVO));
                }
                if (AppServices.isTenseVisible("Gerundio")) {
                    sections.get("others").container.addView(createStructuredTense("Gerundio", VT_GERUNDIO));
                }
                if (AppServices.isTenseVisible("Participio pasado")) {
                    sections.get("others").container.addView(createStructuredTense("Participio pasado", VT_PARTICIPIO));
                }


                // Applied only after every section is filled, so the shared tense width covers all
                // blocks.
                applyTextSize(textSize);

                final TabLayout tabs = (TabLayout) findViewById(R.id.tab);
                // Clearing first keeps repeated switches from piling up tabs.
                tabs.removeAllTabs();

                for (String section : sections.keySet()) {
                    if (sections.get(section).container.getChildCount() > 0) {
                        TabLayout.Tab newTab = tabs.newTab();
                        newTab.setText(sections.get(section).title);
                        // Passing true only while no tab exists selects the first added tab.
                        tabs.addTab(newTab, tabs.getTabCount() == 0);
                    }
                }

                TabSelectListener tsl = new TabSelectListener(ActivityVerbCard.this);
                tabs.addOnTabSelectedListener(tsl);
                wideLayout.setVisibility(View.GONE);
                structuredLayout.setVisibility(View.VISIBLE);
                AppServices.getPrefs(this).setInt("CARD_TYPE", 2);

                // Picks the first section in map order that has rows. If none has any, the empty
                // name makes showSection return without changing visibility.
                String first_tab = "";
                for (String section : sections.keySet()) {
                    if (sections.get(section).container.getChildCount() > 0) {
                        first_tab = section;
                        break;
                    }
                }
                showSection(first_tab);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verb_card);

        final String verbName = getIntent().getStringExtra("Verb");

        if (verbName == null) {
            logDebug("Intent wasn't passed correctly.");
            finish();
        }

        // A null database is reported as a load failure below rather than queried.
        verb = new Verb(AppServices.getDatabase(this), AppServices.getLogger());

        boolean success;

        if (verb.database == null) {
            verb.logVerb("Initialize db first.");
            success = false;
        } else if ((verb.verbId = verb.findVerbId(verbName)) >= 0) {
            verb.tenses = new HashMap<>();
            verb.infinitive = verbName;
            Conjugations.isIrregular(verb.verbId, verb.database);
            verb.translation = verb.loadTranslation(verbName);

            // The linked English form is read but not kept
            Cursor cursor = verb.database.query("SELECT English FROM conjugated WHERE VerbID = " + verb.findVerbId(verbName)
                    + " AND TenseID = (SELECT rowid FROM modes WHERE Mode = 'Link')");
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                cursor.getString(cursor.getColumnIndex("English"));
            }
            cursor.close();

            // For each mode, picks the tense list for that mode. Each entry is stored under
            // "Mode-Tense", for example "Imperativo-Afirmativo". Modes with no list are stored
            // under the mode name alone.
            for (String mode : Conjugations.modes) {
                String[] modeTenses;
                switch (mode) {
                    case "Imperativo":
                        modeTenses = Conjugations.polarities;
                        break;
                    case "Indicativo":
                        modeTenses = Conjugations.tenses;
                        break;
                    case "Subjuntivo":
                        modeTenses = Conjugations.simpleTenses;
                        break;
                    default:
                        modeTenses = null;
                        break;
                }

                if (modeTenses == null) {
                    // Modes without a tense list are stored under the mode name
                    try {
                        verb.tenses.put(mode, new VerbTense(verb, verb.database, verb.log, mode, ""));
                    } catch (Exception e) {
                        verb.logVerb("Gerundio/PP Exception: " + e);
                    }
                } else {
                    for (String tense : modeTenses) {
                        // Catching per tense lets one failing tense load without stopping the rest
                        // of the mode.
                        try {
                            verb.tenses.put(mode + "-" + tense, new VerbTense(verb, verb.database, verb.log, mode, tense));
                        } catch (Exception e) {
                            verb.logVerb(String.format("Mode %s, Tense %s, Exception: %s", mode, tense, e));
                        }
                    }
                }
            }
            success = true;
        } else {
            verb.logVerb("We don't have: " + verbName);
            success = false;
        }

        if (!success) {
            logDebug("Verb failed to load.");
            finish();
        }

        final Ads.AdsRequest adRequest = AppServices.buildAdsRequest(this, "ca-app-pub-0000000000000000/0000000000");

        new Ads.BannerAdLoader(ActivityVerbCard.this, adRequest).load(R.id.ads_verb_card);

        final TextView verbTextView = (TextView) findViewById(R.id.card_verb);
        final TextView translationTextView = (TextView) findViewById(R.id.card_translation);

        verbTextView.setText(verbName);
        translationTextView.setText(verb.translation);

        // The note is shown only when SHOW_NOTES is 1 and the verb's note is non-empty; otherwise
        // its whole container is hidden.
        final boolean showVerbNote = AppServices.getPrefs(ActivityVerbCard.this).getInt("SHOW_NOTES") == 1;
        final TextView cardVerbNoteTextView = (TextView) findViewById(R.id.card_verbnote);
        final LinearLayout cardVerbNoteContainer = (LinearLayout) findViewById(R.id.card_verbnote_container);
        if (verb.loadNote().length() > 0 && showVerbNote) {
            cardVerbNoteTextView.setText(verb.loadNote());
            findViewById(R.id.card_verbnote_close_img).setOnClickListener(new CloseNoteListener(cardVerbNoteContainer));
        } else {
            cardVerbNoteContainer.setVisibility(View.GONE);
        }

        final StarredVerbs starredVerbs = new StarredVerbs(ActivityVerbCard.this);
        final ImageView starredImageView = (ImageView) findViewById(R.id.image_starred);
        boolean isVerbStarred = starredVerbs.isStarred(verbName);
        // The star icon starts from the stored starred state of this verb name.
        starredImageView.setImageDrawable(isVerbStarred ? getResources().getDrawable(R.drawable.star_filled) : getResources().getDrawable(R.drawable.star));

        starredImageView.setOnClickListener(new StarToggleListener(ActivityVerbCard.this, starredVerbs, verbName, starredImageView));

        ImageView switchTypeImageView = (ImageView) findViewById(R.id.image_switch);
        switchTypeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current cardType decides the target, so each tap alternates between the two
                // cards.
                if (cardType == 1) {
                    setCardType(2);
                    AppServices.showToast(getApplicationContext(), "Showing structured layout.");
                } else {
                    setCardType(1);
                    AppServices.showToast(getApplicationContext(), "Showing wide layout.");
                }
            }
        });

        final ZoomControls zoom = (ZoomControls) findViewById(R.id.zoom);
        zoom.setOnZoomInClickListener(new ZoomInListener(this));
        zoom.setOnZoomOutClickListener(new ZoomOutListener(this));

        // A stored 0 is treated as unset and falls back to the text_size dimension in pixels.
        textSize = AppServices.getPrefs(ActivityVerbCard.this).getFloat("TEXT_SIZE") == 0.0F ?
                getResources().getDimensionPixelSize(R.dimen.text_size) :
                AppServices.getPrefs(ActivityVerbCard.this).getFloat("TEXT_SIZE");

        // Only a stored 2 selects the structured card; any other stored value, including unset,
        // gives the wide one.
        setCardType(AppServices.getPrefs(this).getInt("CARD_TYPE") == 2 ? 2 : 1);
    }

    /**
     * Rebuilds one wide-card column: the label column goes first, then one column per visible
     * tense in list order.
     */
    public final void fillColumn(LinearLayout column, final String columnTitle, final String[] tenses,
            ViewType vt) {
        column.removeAllViews();

        column.addView(createFormColumn(columnTitle, vt));

        for (String tense : tenses) {
            if (AppServices.isTenseVisible(tense)) {
                column.addView(createTenseLayout(tense, vt));
            }
        }

        // There's only the title
        if (column.getChildCount() < 2) {
            column.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the pronoun label column that sits beside tense columns. Person-based types get six
     * labels; gerund and participle get only a title. The result is tagged "form" and recorded for
     * resizing.
     */
    public final LinearLayout createFormColumn(String formTitle, ViewType vt) {
        LinearLayout f = null;

        if (vt == ViewType.IMPERATIVO || vt == ViewType.OTHERS) {
            f = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.inflate_tense_forms, null, false);
            TextView mYo = (TextView) f.findViewById(R.id.tense_yo);
            TextView mTu = (TextView) f.findViewById(R.id.tense_tu);
            TextView mEl = (TextView) f.findViewById(R.id.tense_el);
            TextView mNos = (TextView) f.findViewById(R.id.tense_nos);
            TextView mVos = (TextView) f.findViewById(R.id.tense_vos);
            TextView mEllos = (TextView) f.findViewById(R.id.tense_ellos);

            // INVISIBLE keeps the title row's height, so the labels stay level with the tense
            // column below its title.
            if (formTitle == null) {
                ((TextView) f.findViewById(R.id.tense_title)).setVisibility(View.INVISIBLE);
            } else {
                ((TextView) f.findViewById(R.id.tense_title)).setText(formTitle);
            }

            mYo.setText("Yo");
            mTu.setText("Tu");
            mEl.setText("El/la, Ud");
            mNos.setText("Nosotros/as");
            mVos.setText("Vosotros/as");
            mEllos.setText("Ellos/as, Uds");

            // Imperative labels drop yo and nosotros and name usted and ustedes, matching the rows
            // createTenseLayout hides.
            if (vt == ViewType.IMPERATIVO) {
                mYo.setVisibility(View.GONE);
                mNos.setVisibility(View.GONE);
                mEl.setText("Usted");
                mEllos.setText("Ustedes");
            }
            f.setTag("form");

        } else if (vt == ViewType.GERUNDIO || vt == ViewType.PARTICIPIO) {

            f = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.inflate_ger_part_form, null, false);
            TextView tv = (TextView) f.findViewById(R.id.ger_part_title);

            if (formTitle == null) {
                tv.setVisibility(View.INVISIBLE);
            } else {
                tv.setText(formTitle);
            }

            f.setTag("form");
        }

        layouts.add(f);

        return f;
    }

    /**
     * Gives every row in the column the same fixed pixel width; the cast expects LinearLayout
     * parameters on each child.
     */
    public final void setColumnWidth(LinearLayout column, int width) {
        for (int i = 0; i < column.getChildCount(); i++) {
            TextView tv = (TextView)column.getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)tv.getLayoutParams();
            lp.width = width;
            tv.setLayoutParams(lp);
        }
    }

    /**
     * A tab's title and the container shown for it; the constructor empties and hides the
     * container so it starts blank.
     */
    public static class TenseSection {
        public String title;
        public LinearLayout container;

        public TenseSection(String t, LinearLayout c) {
            title = t;
            container = c;
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    public enum ViewType {
        IMPERATIVO,
        GERUNDIO,
        PARTICIPIO,
        OTHERS
    }

    /**
     * An unknown name changes nothing; otherwise only the named section's container is visible and
     * all others are GONE.
     */
    public final void showSection(String section) {
        if (sections.get(section) == null) {
            return;
        }

        for (String sectionName : sections.keySet()) {
            TenseSection cSection = sections.get(sectionName);
            cSection.container.setVisibility(sectionName.equals(section) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Wraps a label column and a tense column in one structured block. For a key with exactly one
     * hyphen, the label title is the part before it; "Imperativo-Afirmativo" gives "Imperativo".
     * Other keys keep the full string.
     */
    public final LinearLayout createStructuredTense(String tense, ViewType vt) {
        LinearLayout llt = (LinearLayout) getLayoutInflater().inflate(R.layout.inflate_structured_tense, null);
        String tenseTitle = tense;

        String[] parts = tense.split("\\-");

        if (parts.length == 2) {
            tenseTitle = parts[0];
        } else {
            tenseTitle = tense;
        }

        LinearLayout tenseForm = createFormColumn(tenseTitle, vt);
        llt.addView(tenseForm);

        LinearLayout tenseLayout = createTenseLayout(tense, vt);
        llt.addView(tenseLayout);

        return llt;
    }

    /**
     * A sizeChange of 1 adds 3 px and any other value subtracts 3; for example, 42 becomes 45. The
     * new size is applied at once, then written to TEXT_SIZE with apply().
     */
    public static void changeTextSize(ActivityVerbCard activity, int sizeChange) {
        if (sizeChange == 1) {
            activity.textSize = activity.textSize + 3;
        } else {
            activity.textSize = activity.textSize - 3;
        }
        activity.applyTextSize(activity.textSize);

        SettingsStore prefs = AppServices.getPrefs(activity);
        float ts = activity.textSize;
        prefs.prefs.edit().putFloat("TEXT_SIZE", ts).apply();
        prefs.log(String.format("Setting float %s to %s", "TEXT_SIZE", ts));
    }
}
