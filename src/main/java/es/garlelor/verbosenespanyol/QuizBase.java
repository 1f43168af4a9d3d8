/*
 * Holds a quiz's question items and the verb pool they draw from. The constructor fills the pool
 * from the verb database or the stored starred list and leaves items empty. Each item records its
 * options, the correct option index and the chosen index, which the count methods read to score
 * the quiz.
 */
package es.garlelor.verbosenespanyol;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.support.AssetDatabase;
import app.support.SettingsStore;

// A quiz has a list of items, one per question, and the list of verbs the quiz is based on

public class QuizBase {

    public static class QuizItem {
        public String verb;
        public String translation;
        public int correctIndex;
        public List<String> options = new ArrayList<>();
        /**
         * -1 marks an unanswered item; the count methods treat any index above -1 as answered.
         */
        public int selectedIndex = -1;

        public QuizItem(QuizDirection direction) {}
    }

    public enum QuizDirection { ENG_TO_ESP, ESP_TO_ENG }

    public List<QuizItem> items = new ArrayList<>();
    public List<String> verbs = new ArrayList<>();
    public QuizDirection direction;
    public AssetDatabase database;

    public QuizBase(QuizDirection d, AssetDatabase db, SettingsStore ss, String verbBase) {
        direction = d;
        database = db;

        // "all" and "common" take the verbs from the database, anything else takes the starred verbs

        Log.d("Verbos", "Quiz base is: " + verbBase);

        List<String> verbList = new ArrayList<>();

        if (verbBase.equals("all") || verbBase.equals("common")) {

            // The WHERE test on an irregulars column drops verbs with no irregulars row, so
            // despite the LEFT JOIN only verbs marked Common = '1' remain.
            String query = "SELECT verb.Verb AS Verb FROM verb LEFT JOIN irregulars ON irregulars.Verb = verb.Verb WHERE irregulars.Common = '1' ORDER BY verb.Verb ASC";
            if (verbBase.equals("all")) {
                query = "SELECT Verb FROM verb ORDER BY Verb ASC";
            }

            Cursor cursor = database.query(query);
            cursor.moveToFirst();
            // The first row is read before moveToNext is checked, so the query is expected to
            // return at least one row.
            do {
                verbList.add(cursor.getString(cursor.getColumnIndex("Verb")));
            } while(cursor.moveToNext());
            cursor.close();
        } else {
            verbList = ss.getStringList("STARRED");
        }

        verbs = verbList;

        Log.d("Verbos", "Quiz verb base has " + verbs.size() + " verbs");
    }

    // Count answered, correct and wrong items
    public int countAnswered() {
        // countCorrect plus countWrong always equals this count; selections 2, 0 and -1 against
        // correct indices 2, 1 and 0 give 2 answered, 1 correct and 1 wrong.
        int count = 0;
        for (QuizItem i : items) {
            if (i.selectedIndex > -1) {
                count++;
            }
        }
        return count;
    }

    public int countCorrect() {
        int count = 0;
        for (QuizItem i : items) {
            if (i.selectedIndex > -1 && i.selectedIndex == i.correctIndex) {
                count++;
            }
        }
        return count;
    }

    public int countWrong() {
        int count = 0;
        for (QuizItem i : items) {
            if (i.selectedIndex > -1 && i.selectedIndex != i.correctIndex) {
                count++;
            }
        }
        return count;
    }
}
