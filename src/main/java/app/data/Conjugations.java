/*
 * Builds Spanish verb forms for six pronouns from tables read through an AssetDatabase. A Verb
 * looks up its row id, English translation and note with SQL queries, and each VerbTense fills a
 * map from Pronoun to ConjugatedForm for one mode and tense. Verbs with exactly one "regular" type
 * row are conjugated by Conjugator from the verb's stem plus endings from the verbendings table.
 * All other verbs read whole stored forms from the conjugated table, except Indicativo Presente
 * Progresivo, which Conjugator builds from the verb's stored gerund. Mode and tense strings must
 * match the database values and switch labels exactly, including the non-breaking spaces in
 * compound tense names.
 */
package app.data;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

import app.support.AssetDatabase;
import app.support.Logger;

import static app.data.Conjugations.Pronoun.*;

@SuppressWarnings({"WeakerAccess", "CanBeFinal", "SameParameterValue", "unused"})
public class Conjugations
{
    // The six grammatical persons. They key every form map, pronounLabels and the reflexive
    // pronoun table.
    public enum Pronoun
    {
        YO, TU, EL, NOS, VOS, ELLOS
    };

    // Display label for each pronoun, filled by an anonymous HashMap subclass's initializer. The
    // map is public, static and mutable.
    public static Map<Pronoun, String> pronounLabels = new HashMap<Pronoun, String>()
    {{
        put(YO,   "Yo");
        put(TU,   "Tu");
        put(EL,   "El/Ella/Ud");
        put(NOS,  "Nosotros"); // Nosotros(as)
        put(VOS,  "Vosotros"); // Vosotros(as)
        put(ELLOS,    "Ellos/Ellas/Uds");
    }};

    // Generates forms by rule for verbs without stored conjugations. Its only state is the
    // database used for the endings lookup.
    public static class Conjugator
    {
        public AssetDatabase database;

        public Conjugator(AssetDatabase db, Logger l)
        {
            this.database = db;
        }

        /**
         * Returns a map from pronoun to form. Gerundio and Participio pasado fill only the YO
         * slot, and every other mode fills all six. After any trailing "se" is removed, verb must
         * have at least two characters, or substring throws. g may be null, in which case the
         * gerund is derived from the stem.
         */
        public Map<Pronoun, ConjugatedForm> conjugate(String verb, String mode, String tense, String g)
        {
            String infinitive = verb;
            String gerundGiven = g; // Optional gerund, may end in a reflexive "se"
            boolean isReflexive = false;
            Map<Pronoun, ConjugatedForm> forms = new HashMap<>();
            // Example: "lavarse" sets isReflexive and leaves "lavar". The ending is then "ar" and
            // the stem "lav", giving gerund "lavando" and participle "lavado".
            if (infinitive.endsWith("se")) {
                isReflexive = true;
                infinitive = infinitive.substring(0, infinitive.length() - 2);
            }
            String infinitiveEnding = infinitive.substring(infinitive.length() - 2);
            infinitive = infinitive.substring(0, infinitive.length() - 2); // Verb minus ending

            // Gerund and past participle are not specific to pronoun
            String gerund;
            String participle;
            // The default label shares the "ar" branch, so any ending other than "er" or "ir" gets
            // "-ando" and "-ado".
            switch (infinitiveEnding) {
                case "ar":
                default:
                    gerund = infinitive + "ando";
                    participle = new StringBuilder(infinitive).append("ado").toString();
                    break;
                case "er":
                    gerund = infinitive + "iendo";
                    participle = new StringBuilder().append(infinitive).append("ido").toString();
                    break;
                case "ir":
                    gerund = infinitive + "iendo";
                    participle = new StringBuilder().append(infinitive).append("ido").toString();
                    break;
            }
            if (gerundGiven != null) {
                // A supplied gerund, minus any reflexive "se", replaces the computed one.
                if (gerundGiven.endsWith("se")) {
                    gerundGiven = gerundGiven.substring(0, gerundGiven.length() - 2);
                }
                gerund = gerundGiven;
            }
            if (mode.equals("Gerundio")) {
                // If gerund, Verb class is only going to need the gerund in the YO slot of the map.
                forms.put(Pronoun.YO, new ConjugatedForm(Pronoun.YO, gerund));
                return forms;
            }
            if (mode.equals("Participio pasado")) {
                forms.put(YO, new ConjugatedForm(YO, participle));
                return forms;
            }

            String yO;
            String tU;
            String eL;
            String nOS;
            String vOS;
            String eLLOS;

            // This tense never reads the database. The reflexive pronoun goes before the auxiliary.
            // For example, "lavando" with isReflexive gives "me estoy lavando".
            if (mode.equals("Indicativo") && tense.equals("Presente Progresivo")) {
                yO   = String.format("%sestoy %s", isReflexive ? "me " : "", gerund);
                tU   = String.format("%sestás %s", isReflexive ? "te " : "", gerund);
                eL   = String.format("%sestá %s", isReflexive ? "se " : "", gerund);
                nOS  = String.format("%sestamos %s", isReflexive ? "nos " : "", gerund);
                vOS  = String.format("%sestáis %s", isReflexive ? "os " : "", gerund);
                eLLOS    = String.format("%sestán %s", isReflexive ? "se " : "", gerund);
            } else {
                // Endings are keyed by the lowercase ending and by "mode-tense". A matching row
                // must exist, because the column reads that follow do not check the result of
                // moveToFirst.
                String query = String.format("SELECT * FROM verbendings WHERE VerbType = '%s' AND Tense = '%s-%s'",
                        infinitiveEnding.toLowerCase(), mode, tense);
                Cursor c = database.query(query);
                c.moveToFirst();
                String t = mode + "-" + tense; // What we're looking for in the `.db` for this verb

                switch (t) {
                    case "Indicativo-Futuro\u00a0perfecto": // Cases that use conjugated auxiliary + participle
                    case "Indicativo-Pret\u00e9rito\u00a0anterior":
                    case "Indicativo-Presente\u00a0perfecto":
                    case "Indicativo-Pluscuamperfecto":
                    case "Indicativo-Presente Progresivo":
                    case "Indicativo-Condicional perfecto":
                    case "Subjuntivo-Presente\u00a0perfecto":
                    case "Subjuntivo-Futuro\u00a0perfecto":
                    case "Subjuntivo-Pluscuamperfecto": {
                        // Reflexive pronoun + conjugated auxiliary verb + past participle. Without
                        // a pronoun the leading space is trimmed by ConjugatedForm.
                        String yOA = c.getString(c.getColumnIndex("Yo"));
                        String tUA = c.getString(c.getColumnIndex("Tu"));
                        String eLA = c.getString(c.getColumnIndex("El"));
                        String nOSA = c.getString(c.getColumnIndex("Nos"));
                        String vOSA = c.getString(c.getColumnIndex("Vos"));
                        String eLLOSA = c.getString(c.getColumnIndex("Ellos"));
                        // Example: for "lavarse", a Yo value of "he" gives "me he lavado". For a
                        // non-reflexive verb, the leading pronoun is "", so " he lavado" is later
                        // trimmed.
                        yO = reflexivePronoun(isReflexive, YO) + " " + yOA + " " + participle;
                        tU = reflexivePronoun(isReflexive, TU) + " " + tUA + " " + participle;
                        eL = reflexivePronoun(isReflexive, EL) + " " + eLA + " " + participle;
                        nOS = reflexivePronoun(isReflexive, NOS) + " " + nOSA + " " + participle;
                        vOS = reflexivePronoun(isReflexive, VOS) + " " + vOSA + " " + participle;
                        eLLOS = reflexivePronoun(isReflexive, ELLOS) + " " + eLLOSA + " " + participle;
                        break;
                    }

                    default: {
                        // Any Imperativo tense other than "Afirmativo" is treated as negative and
                        // gets a leading "no ".
                        boolean isImperativo = mode.equals("Imperativo");
                        if (isImperativo) {
                            if (tense.equals("Afirmativo")) { // Persona Positiva
                                // Example: "lavarse" with a Tu ending of "a" yields "te lava". The
                                // negative branch would yield "no te lava".
                                tU = String.format("%s%s%s", isReflexive ? "te " : "", infinitive, c.getString(c.getColumnIndex("Tu")));
                                eL = String.format("%s%s%s", isReflexive ? "se " : "", infinitive, c.getString(c.getColumnIndex("El")));
                                vOS = String.format("%s%s%s", isReflexive ? "os " : "", infinitive, c.getString(c.getColumnIndex("Vos")));
                                eLLOS = String.format("%s%s%s", isReflexive ? "se " : "", infinitive, c.getString(c.getColumnIndex("Ellos")));
                            } else {
                                tU = String.format("no %s%s%s", isReflexive ? "te " : "", infinitive, c.getString(c.getColumnIndex("Tu")));
                                eL = String.format("no %s%s%s", isReflexive ? "se " : "", infinitive, c.getString(c.getColumnIndex("El")));
                                vOS = String.format("no %s%s%s", isReflexive ? "os " : "", infinitive, c.getString(c.getColumnIndex("Vos")));
                                eLLOS = String.format("no %s%s%s", isReflexive ? "se " : "", infinitive, c.getString(c.getColumnIndex("Ellos")));
                            }

                            // The imperative has no yo or nosotros form. The empty strings make
                            // hasForm report false for these pronouns.
                            yO = "";
                            nOS = "";
                        } else {
                            // Simple tense: stem + ending from the endings table.
                            yO = String.format("%s%s%s", isReflexive ? "me " : "", infinitive, c.getString(c.getColumnIndex("Yo")));
                            tU = String.format("%s%s%s", isReflexive ? "te " : "", infinitive, c.getString(c.getColumnIndex("Tu")));
                            eL = String.format("%s%s%s", isReflexive ? "se " : "", infinitive, c.getString(c.getColumnIndex("El")));
                            nOS = String.format("%s%s%s", isReflexive ? "nos " : "", infinitive, c.getString(c.getColumnIndex("Nos")));
                            vOS = String.format("%s%s%s", isReflexive ? "os " : "", infinitive, c.getString(c.getColumnIndex("Vos")));
                            eLLOS = String.format("%s%s%s", isReflexive ? "se " : "", infinitive, c.getString(c.getColumnIndex("Ellos")));
                        }
                    }
                }
                // Closed only after every column has been read in whichever branch ran.
                c.close();

            }

            // Every branch above assigns all six variables, so each pronoun always gets a
            // ConjugatedForm here, possibly with empty text.
            forms.put(YO, new ConjugatedForm(YO, yO));
            forms.put(TU, new ConjugatedForm(TU, tU));
            forms.put(EL, new ConjugatedForm(EL, eL));
            forms.put(NOS, new ConjugatedForm(NOS, nOS));
            forms.put(VOS, new ConjugatedForm(VOS, vOS));
            forms.put(ELLOS, new ConjugatedForm(ELLOS, eLLOS));

            return forms;
        }


    }

    // A single conjugated string for one pronoun. The text is trimmed so that stray separator
    // spaces do not show.
    public static class ConjugatedForm
    {
        public String text = "";
        public ConjugatedForm(Pronoun p, String f)
        {
            // Trimming removes the space left by an empty row, gerund or reflexive pronoun. A null
            // form throws NullPointerException.
            text = f.trim();
        }
    }

    // One mode and tense of a Verb. The constructor does all the database work and throws when no
    // forms can be produced, so a constructed instance always has its forms map set.
    public static class VerbTense
    {
        public Verb verb;
        public String mode;
        public String tense;
        public AssetDatabase database;
        public Logger log;

        public Map<Pronoun, ConjugatedForm> forms = new HashMap<>();

        public VerbTense(Verb inverb, AssetDatabase indbase, Logger inlog, String inmode, String intense) throws Exception
        {
            this.database = indbase;
            this.log = inlog;
            this.verb = inverb;
            this.mode = inmode;
            this.tense = intense;

            // Decides between rule-based conjugation and stored forms, using the verb's "Type" row
            // in the conjugated table.
            if (!isIrregular(this.verb.verbId, this.database)) {
                // Regular verb: conjugate from the endings table.
                Conjugator vconj = new Conjugator(this.database, this.log);
                try {
                    // A null gerund makes Conjugator derive the gerund from the stem.
                    this.forms = vconj.conjugate(this.verb.infinitive, mode, this.tense, null);
                } catch (Exception e) {
                    // Wrapping means callers see any failure from the regular path as a plain
                    // Exception, with the original as its cause.
                    throw new Exception(e);
                }

            } else { // Use irregulars db
                /* Set tense ID --
                Tense ID 999 signals *Indicativo-Presente Progresivo*, which is built by the
                `Conjugator` class from the verb's gerund. */

                int tenseid = -1;
                // A null mode or tense only logs here. tenseid stays -1, and the check below then
                // throws.
                if (this.mode == null || this.tense == null) {
                    this.log.write("TheTense: Mode and/or Tense not initialized");
                } else if (this.mode.equals("Indicativo") && this.tense.equals("Presente Progresivo")) { // Special case
                    tenseid = 999;
                } else {
                    // The row id of the modes table is the TenseID used as the key in the
                    // conjugated table.
                    Cursor c = this.database.query(String.format("SELECT rowid AS TenseID FROM modes WHERE Mode = '%s' AND Tense = '%s'", mode, this.tense));
                    if (c.getCount() < 1) {
                        c.close();
                        this.log.write("TheTense: " + "Couldn't find TenseID for mode = " + mode + " and tense = " + this.tense);
                    } else {
                        c.moveToFirst();
                        tenseid = c.getInt(c.getColumnIndex("TenseID"));
                        c.close();
                    }
                }
                // Every failed lookup above leaves tenseid at -1, so all of those cases end in
                // this exception.
                if (tenseid < 0) {
                    throw new Exception("Failed to fetch TenseID from base -- see log.");
                }
                if (tenseid == 999) {
                    // "Indicativo-Presente Progresivo" uses generic conjugator method with
                    // verb's gerund passed as a 4th arg to Conjugator
                    Conjugator conj = new Conjugator(this.database, this.log);
                    // verb.gerund() reads the "Gerundio" entry of Verb.tenses. That VerbTense must
                    // already be stored there, or this call throws NullPointerException.
                    this.forms = conj.conjugate(this.verb.infinitive, mode, this.tense, this.verb.gerund());
                } else {
                    // Stored forms use the column names "El/Usted", "Nosotros" and "Vosotros",
                    // unlike the verbendings table's "El", "Nos" and "Vos".
                    String query = String.format("SELECT * FROM conjugated WHERE VerbID = %s AND TenseID = %s", verb.verbId, tenseid);
                    Cursor c = database.query(query);
                    if (c.getCount() < 1) {
                        c.close();
                        throw new Exception("Verb conjugations not in base.");
                    }
                    c.moveToFirst();
                    this.forms.put(YO, new ConjugatedForm(YO, c.getString(c.getColumnIndex("Yo"))));
                    this.forms.put(TU, new ConjugatedForm(TU, c.getString(c.getColumnIndex("Tu"))));
                    this.forms.put(EL, new ConjugatedForm(EL, c.getString(c.getColumnIndex("El/Usted"))));
                    this.forms.put(NOS, new ConjugatedForm(NOS, c.getString(c.getColumnIndex("Nosotros"))));
                    this.forms.put(VOS, new ConjugatedForm(VOS, c.getString(c.getColumnIndex("Vosotros"))));
                    this.forms.put(ELLOS, new ConjugatedForm(ELLOS, c.getString(c.getColumnIndex("Ellos"))));
                    c.close();
                }
            }
        }

        /**
         * Returns "" both for a pronoun absent from the map and for a pronoun whose form is empty.
         * Callers cannot tell the two cases apart.
         */
        public String formText(Pronoun p)
        {
            ConjugatedForm f = forms.get(p);
            if (f != null) {
                return f.text;
            } else {
                return "";
            }
        }

        /**
         * True only for non-empty text. For example, it is false for YO in Imperativo and for
         * every pronoun except YO in Gerundio.
         */
        public boolean hasForm(Pronoun p)
        {
            return (this.formText(p).length() > 0);
        }
    }

    // A Spanish infinitive, its English translation and its loaded tenses.
    public static class Verb
    {
        public int verbId;
        /**
         * Passed unchanged to Conjugator, which detects and strips the trailing "se" itself.
         */
        public String infinitive; // May be reflexive, string with "se" at end
        public String translation;
        /**
         * Keyed by mode name or tense name. gerund() expects a "Gerundio" key.
         */
        public Map<String, VerbTense> tenses = new HashMap<>();
        public AssetDatabase database;
        public Logger log;

        public Verb(AssetDatabase indatabase, Logger inlog)
        {
            this.database = indatabase;
            this.log = inlog;
        }

        /**
         * Does nothing when no logger was supplied.
         */
        public final void logVerb(String text)
        {
            if (this.log != null) {
                this.log.write("TheVerb: " + text);
            }
        }

        /**
         * Resolves the id from inverb rather than using verbId. An unknown verb gives id -1, which
         * matches no row, so the translation becomes "".
         */
        public String loadTranslation(String inverb)
        {
            int vid = this.findVerbId(inverb);
            // The translation sits in the conjugated table under the TenseID of the modes row with
            // Mode 'Translation' and Tense 'en'.
            String query = "SELECT English FROM conjugated WHERE VerbID = " + vid + " AND TenseID = (SELECT rowid FROM modes WHERE Mode = 'Translation' AND Tense = 'en')";
            Cursor c = this.database.query(query);
            String trans = "";
            if (c.getCount() > 0) {
                c.moveToFirst();
                trans = c.getString(c.getColumnIndex("English"));
            }
            this.translation = trans;
            c.close();
            return this.translation;
        }

        public int findVerbId(String inverb)
        {
            // The input is lowercased, and each single quote is doubled so it stays inside the SQL
            // string literal. When several rows match, the first one's id is returned.
            Cursor c = this.database.query(new StringBuilder("SELECT rowid AS VerbID FROM verb WHERE Verb LIKE '").append(inverb.toLowerCase().replace("'", "''")).append("'").toString());
            if (c.getCount() < 1) {
                c.close();
                return -1;
            } else {
                c.moveToFirst();
                int vid = c.getInt(c.getColumnIndex("VerbID"));
                c.close();
                return vid;
            }
        }

        public String gerund()
        {
             VerbTense gerund = this.tenses.get("Gerundio");
             // The gerund is held in the YO slot, which is where Conjugator places it for mode
             // "Gerundio".
             return gerund.forms.get(Pronoun.YO).text;
        }

        // Returns the verb's note, or an empty string if there is none
        public String loadNote()
        {
            String note = null;
            // If infinitive is null, String.valueOf makes the query look for the verb "null".
            String query = "SELECT Note FROM notes WHERE Verb = '" + String.valueOf(this.infinitive).replace("'", "''") + "'";
            Cursor c = this.database.query(query);
            if (c.getCount() < 1) {
                c.close();
            } else {
                c.moveToFirst();
                note = c.getString(c.getColumnIndex("Note"));
                c.close();
            }
            // Both a missing row and a NULL Note column end up as "".
            if (note == null) {
                note = "";
            }
            return note;
        }
    }

    // "Irregulars" process: Returns true if verbID is irregular;
    public static boolean isIrregular(int verbid, AssetDatabase database)
    {
        // A verb counts as regular only when exactly one conjugated row has the TenseID of the
        // modes row ('Type', 'regular'). Zero rows, or two or more, mean irregular.
        String query = "select *\nfrom conjugated\nwhere conjugated.TenseID = (select rowid FROM modes where Mode = 'Type' and Tense = 'regular') and VerbID = " + verbid;
        Cursor c = database.query(query);
        boolean isirregular = true;
        if (c.getCount() == 1) {
            isirregular = false;
        }
        c.close();
        return isirregular;
    }

    // Returns the part before the first ',' or ';', or the whole string if it has neither.
    public static String firstAlternative(String fromstr)
    {
        // Example: in "to wash, to clean; to rinse", ic is 7 and ie is 18, so ipos is 7 and the
        // result is "to wash".
        int ic = fromstr.indexOf(',');
        int ie = fromstr.indexOf(';');
        if (ic >= 0 || ie >= 0) {
            try {
                int ipos = ic;
                // Uses the semicolon when there is no comma or when the semicolon comes first. A
                // separator at index 0 yields "".
                if ((ic < 0) || ((ie >= 0) && (ic > ie))) {
                    ipos = ie;
                }
                fromstr = fromstr.substring(0, ipos);
            } catch(Exception e) {
                fromstr = "";
            }
        }
        return fromstr;
    }

    // Returns the object pronoun for p when isref is true, and "" otherwise. The empty string
    // leaves a leading space that ConjugatedForm trims.
    public static String reflexivePronoun(boolean isref, Pronoun p)
    {
        // Rebuilt on every call. Like the compound-tense branch, it maps EL and ELLOS both to
        // "se".
        Map<Pronoun, String> pronouns = new HashMap<Pronoun, String>() {{
            put(YO,  "me");
            put(TU,  "te");
            put(EL,  "se");
            put(NOS, "nos");
            put(VOS, "os");
            put(ELLOS,   "se");
        }};
        String refl = "";
        if (isref) {
            refl = pronouns.get(p);
        }
        return refl;
    }

    // Accepted values for the mode parameter of conjugate and VerbTense.
    public static String[] modes = {"Gerundio", "Participio pasado", "Indicativo", "Subjuntivo", "Imperativo"};
    public static String[] tenses =
            {"Presente", "Presente Progresivo", "Futuro", "Imperfecto", "Pretérito", "Condicional",
                    "Presente\u00A0perfecto", "Futuro\u00A0perfecto", "Pluscuamperfecto", "Pretérito\u00A0anterior", "Condicional perfecto"};
    public static String[] simpleTenses =
            {"Presente", "Imperfecto", "Futuro", "Presente\u00A0perfecto", "Futuro\u00A0perfecto", "Pluscuamperfecto"};
    public static String[] polarities = {"Afirmativo", "Negativo"};
    // Entries here and in the arrays below are "Mode-Tense" keys, in the same form that conjugate
    // builds in t.
    public static String[] indicativeTenses = {"Indicativo-Presente", "Indicativo-Futuro", "Indicativo-Imperfecto", "Indicativo-Pretérito", "Indicativo-Condicional"};
    public static String[] indicativeCompoundTenses = {"Indicativo-Presente Progresivo", "Indicativo-Presente\u00A0perfecto", "Indicativo-Futuro\u00A0perfecto"
            ,"Indicativo-Pluscuamperfecto", "Indicativo-Pretérito\u00A0anterior", "Indicativo-Condicional perfecto"};
    public static String[] subjunctiveTenses = {"Subjuntivo-Presente", "Subjuntivo-Imperfecto", "Subjuntivo-Futuro"};
    public static String[] subjunctiveCompoundTenses = {"Subjuntivo-Presente\u00A0perfecto", "Subjuntivo-Futuro\u00A0perfecto", "Subjuntivo-Pluscuamperfecto"};
    // Imperativo tenses are the polarities "Afirmativo" and "Negativo". conjugate treats any tense
    // other than "Afirmativo" as negative.
    public static String[] imperativeForms = {"Imperativo-Afirmativo", "Imperativo-Negativo"};
}
