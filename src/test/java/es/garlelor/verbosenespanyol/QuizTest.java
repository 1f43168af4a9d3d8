/*
 * Runs the practice screen, the quiz and the results screen under Robolectric, steering answers
 * through ActivityQuiz.session, the static quiz state every test reads. Each answer clicks next
 * and then advances the main looper's clock past the sound's 500 ms, before the quiz moves to the
 * next question. The tests cover each timing mode's goal, the results texts, the verb sets of each
 * base and the background sound.
 */
package es.garlelor.verbosenespanyol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import app.util.AppServices;

public class QuizTest extends AppTest {

    @Before
    public void soundsPlayForHalfASecond() {
        // The device's part: Robolectric's MediaPlayer plays no audio, it is told each sound's length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Robolectric's looping player never lets the clock move on, so quizzes run without it
        // but in the test of the background sound.
        AppServices.getPrefs(RuntimeEnvironment.getApplication()).setInt("NO_BG_MUSIC", 1);
    }

    private ActivityController<ActivityQuiz> quiz(String direction, String base, String timing) {
        // Quiz, Base and Timing carry the direction, the verb base and the goal, the same values
        // the practice screen sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityQuiz.class)
                .putExtra("Quiz", direction).putExtra("Base", base).putExtra("Timing", timing);
        // setup takes the quiz through create, start and resume, so the first question is on
        // screen when this returns.
        return Robolectric.buildActivity(ActivityQuiz.class, intent).setup();
    }

    private static RadioButton option(ActivityQuiz quiz, int i) {
        // Returns the i-th answer row's radio button; the rows are children of answers_container
        // in option order.
        return ((LinearLayout) quiz.findViewById(R.id.answers_container)).getChildAt(i).findViewById(R.id.inflated_rb);
    }

    private static void answer(ActivityQuiz quiz, boolean right) {
        QuizBase.QuizItem item = ActivityQuiz.session.items.get(quiz.questionIndex);
        // A wrong pick is the next option round three, so correct index 2 picks 0. This relies on
        // there being three options.
        option(quiz, right ? item.correctIndex : (item.correctIndex + 1) % 3).setChecked(true);
        quiz.nextButton.performClick();
        // 600 ms outlasts the 500 ms sound, so the quiz has moved on before the next answer.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void practiceSetsTheModesAndOpensTheQuizInEitherDirection() {
        ActivityPractice practice = Robolectric.buildActivity(ActivityPractice.class).setup().get();
        // Clicking the radio buttons sets the practice screen's modes, which the start buttons
        // send as extras.
        practice.findViewById(R.id.rb_common).performClick();
        practice.findViewById(R.id.rb_20correct).performClick();
        practice.findViewById(R.id.btn_esp_to_eng).performClick();
        Intent started = shadowOf(practice).getNextStartedActivity();
        assertEquals("common", started.getStringExtra("Base"));
        assertEquals("20correct", started.getStringExtra("Timing"));
        assertEquals("esp_to_eng", started.getStringExtra("Quiz"));
        practice.findViewById(R.id.btn_eng_to_esp).performClick();
        assertEquals("eng_to_esp", shadowOf(practice).getNextStartedActivity().getStringExtra("Quiz"));

        practice.findViewById(R.id.rb_starred).performClick();
        AppServices.getPrefs(practice).setStringList("STARRED", Arrays.asList("ser", "ir", "tener", "comer", "vivir", "beber", "subir", "hablar", "comprar"));
        practice.findViewById(R.id.btn_eng_to_esp).performClick();
        // Nine starred verbs is one short, so a toast is shown instead of opening a quiz.
        assertEquals("You need to have at least 10 starred verbs.", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes what it returns, so this null means nothing opened after
        // the previous check.
        assertNull(shadowOf(practice).getNextStartedActivity());
    }

    @Test
    public void twentyQuestionsRunToTheirResults() {
        ActivityQuiz quiz = quiz("eng_to_esp", "all", "20verbs").get();
        QuizBase.QuizItem first = ActivityQuiz.session.items.get(0);
        assertEquals(first.translation, text(quiz, R.id.the_question));
        assertEquals(first.verb, first.options.get(first.correctIndex));

        // Next with nothing selected grades nothing, so the session still holds one item.
        quiz.nextButton.performClick();
        assertEquals(1, ActivityQuiz.session.items.size());

        for (int i = 0; i < 20; i++) {
            // i % 4 == 0 answers wrong at 0, 4, 8, 12 and 16. That gives 15 right and 5 wrong, the
            // 75.00% checked below.
            answer(quiz, i % 4 != 0);
        }
        assertEquals("Progress: 100%", text(quiz, R.id.txt_progress));
        // All 20 answers are graded and no extra question is added after the last.
        assertEquals(20, ActivityQuiz.session.items.size());
        Intent results = shadowOf(quiz).getNextStartedActivity();
        // After the 20th answer the quiz opens the results screen.
        assertEquals(ActivityResults.class.getName(), results.getComponent().getClassName());

        ActivityResults shown = Robolectric.buildActivity(ActivityResults.class, results).setup().get();
        assertEquals("20 questions were asked", text(shown, R.id.quiz_questions_asked));
        assertEquals("15 correct answers / 5 wrong answers", text(shown, R.id.quiz_answers_given));
        assertEquals("75.00% correctness", text(shown, R.id.quiz_correctness));
        // The well-done image stays hidden at 75%; the next test sees it shown at 100%.
        assertEquals(View.GONE, shown.findViewById(R.id.img_well_done).getVisibility());
        LinearLayout cards = shown.findViewById(R.id.my_answers);
        assertEquals(20, cards.getChildCount());
        // Card 0 belongs to the first question, answered wrong at i = 0, so it shows the wrong
        // mark and the right verb.
        View wrongCard = cards.getChildAt(0);
        assertEquals(View.VISIBLE, wrongCard.findViewById(R.id.answer_wrong).getVisibility());
        assertEquals("Correct answer: " + first.verb, text2(wrongCard, R.id.correct_answer));
        // Tapping a card opens that verb's screen with the verb as the Verb extra.
        wrongCard.performClick();
        assertEquals(first.verb, shadowOf(shown).getNextStartedActivity().getStringExtra("Verb"));
        shown.findViewById(R.id.btn_close).performClick();
        assertTrue(shown.isFinishing());
    }

    private static String text2(View v, int id) {
        // Same as text, but for a view inside a card rather than an Activity.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void spanishToEnglishAsksTheVerbAndDoneShowsSingularResults() {
        ActivityQuiz quiz = quiz("esp_to_eng", "common", "inf").get();
        QuizBase.QuizItem item = ActivityQuiz.session.items.get(0);
        assertEquals(item.verb, text(quiz, R.id.the_question));
        assertTrue(item.options.get(item.correctIndex).startsWith("to "));
        // The inf goal has no end, so no progress line is shown.
        assertEquals(View.GONE, quiz.findViewById(R.id.txt_progress).getVisibility());
        // With the common base, every session verb is one of these seven.
        assertTrue(Arrays.asList("comer", "hablar", "ir", "ser", "tener", "trabajar", "vivir").containsAll(ActivityQuiz.session.verbs));

        option(quiz, 0).performClick();
        option(quiz, 1).performClick();
        // The options act as one radio group: checking 1 clears 0, and selectedIndex follows.
        assertFalse(option(quiz, 0).isChecked());
        assertTrue(option(quiz, 1).isChecked());
        assertEquals(1, quiz.selectedIndex);

        answer(quiz, true);
        quiz.doneButton.performClick();
        // Built without an intent, the results screen still shows this quiz, so it reads the
        // static session.
        ActivityResults shown = Robolectric.buildActivity(ActivityResults.class).setup().get();
        // A single correct answer uses the singular wording.
        assertEquals("1 correct answer / 0 wrong answers", text(shown, R.id.quiz_answers_given));
        assertEquals("100.00% correctness", text(shown, R.id.quiz_correctness));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.img_well_done).getVisibility());
        assertEquals(1, ((LinearLayout) shown.findViewById(R.id.my_answers)).getChildCount());
    }

    @Test
    public void nextTappedTwiceDuringTheSoundGradesOnce() {
        ActivityQuiz quiz = quiz("eng_to_esp", "all", "inf").get();
        option(quiz, ActivityQuiz.session.items.get(0).correctIndex).setChecked(true);
        quiz.nextButton.performClick();
        // The second tap falls inside the 500 ms sound and is ignored. After idling there are two
        // items, the graded first one and the next question, with one correct.
        quiz.nextButton.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(2, ActivityQuiz.session.items.size());
        assertEquals(1, ActivityQuiz.session.countCorrect());
    }

    @Test
    public void eachTimingCountsItsOwnGoal() {
        ActivityQuiz quiz = quiz("eng_to_esp", "all", "20correct").get();
        // Under 20correct only right answers count, so 19 right and 5 wrong give 95% progress and
        // no results yet.
        for (int i = 0; i < 19; i++) answer(quiz, true);
        for (int i = 0; i < 5; i++) answer(quiz, false);
        assertNull(shadowOf(quiz).getNextStartedActivity());
        assertEquals("Progress: 95%", text(quiz, R.id.txt_progress));
        // The 20th right answer ends the quiz.
        answer(quiz, true);
        assertEquals(ActivityResults.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());

        // A new quiz replaces ActivityQuiz.session, so counting starts over.
        ActivityQuiz wrongs = quiz("eng_to_esp", "all", "20wrong").get();
        for (int i = 0; i < 19; i++) answer(wrongs, false);
        // A right answer does not advance 20wrong; only the 20th wrong one ends it.
        answer(wrongs, true);
        assertNull(shadowOf(wrongs).getNextStartedActivity());
        answer(wrongs, false);
        assertEquals(ActivityResults.class.getName(), shadowOf(wrongs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void starredBaseUsesTheStarredVerbs() {
        AppServices.getPrefs(RuntimeEnvironment.getApplication()).setStringList("STARRED", Arrays.asList("ser", "ir", "tener"));
        // Opens the quiz directly, so the practice screen's ten-verb minimum is not checked and
        // three starred verbs form the whole set.
        quiz("eng_to_esp", "starred", "inf");
        assertEquals(3, ActivityQuiz.session.verbs.size());
        assertTrue(ActivityQuiz.session.verbs.containsAll(Arrays.asList("ser", "ir", "tener")));
    }

    @Test
    public void backgroundSoundFollowsItsCheckboxAndLeavingEndsTheQuiz() {
        AppServices.getPrefs(RuntimeEnvironment.getApplication()).setInt("NO_BG_MUSIC", 0);
        ActivityController<ActivityQuiz> controller = quiz("eng_to_esp", "all", "inf");
        ActivityQuiz quiz = controller.get();
        // With NO_BG_MUSIC at 0, the quiz starts its looping player when it opens.
        assertTrue(quiz.player.isPlaying());
        assertTrue(quiz.player.isLooping());
        quiz.bgSoundCheckBox.setChecked(false);
        assertFalse(quiz.player.isPlaying());
        assertEquals(1, AppServices.getPrefs(quiz).getInt("NO_BG_MUSIC"));
        // A new quiz reads the saved 1 and opens with the box unchecked.
        assertFalse(quiz("eng_to_esp", "all", "inf").get().bgSoundCheckBox.isChecked());

        // Leaving the screen and coming back finishes the quiz.
        controller.pause().resume();
        assertTrue(quiz.isFinishing());
    }
}
