/*
 * Runs a multiple-choice verb translation quiz. onCreate reads the direction, base and timing
 * extras, builds a new shared session and loads the first question. Each call to loadNextQuestion
 * updates the progress line and checks the goal for the chosen timing. It then draws three
 * distinct verbs from the session, stores a QuizItem in session.items and shows that item's
 * options as radio buttons. The next button grades the choice, plays a sound and calls
 * loadNextQuestion again once the sound ends. The done button or a reached goal opens the results
 * screen, which reads the same static session.
 */
package es.garlelor.verbosenespanyol;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import app.data.Conjugations;
import app.support.Ads;
import app.util.AppServices;
import app.util.BgSoundListener;

public class ActivityQuiz extends AppCompatActivity {

    /**
     * Called once a feedback sound has finished playing; every use here loads the next question.
     */
    public interface AnswerCallback {
        void onAnswered();
    }

    /**
     * Set true in onCreate and false in onPause. onResume finishes the activity when it is false,
     * so a quiz that has gone to the background, including behind the results screen, closes on
     * return instead of resuming.
     */
    public boolean                 active = false;
    public QuizBase.QuizDirection  direction;
    public String                  base;
    public String                  timing;
    /**
     * Option index of the checked radio, or -1 when nothing is chosen for the current question.
     */
    public int                     selectedIndex = -1;
    /**
     * Position in session.items of the question waiting to be graded, or -1 once it is graded; the
     * next button does nothing while it is -1.
     */
    public int                     questionIndex = -1;
    public CheckBox                bgSoundCheckBox;
    public TextView                questionView;
    public LinearLayout            answersContainer;
    public Button                  nextButton;
    public Button                  doneButton;
    public MediaPlayer             player;
    /**
     * Maps the "Quiz" intent extra to a direction; any other string, or a missing extra, gives
     * null.
     */
    public HashMap<String, QuizBase.QuizDirection> directionsByKey = new HashMap<String, QuizBase.QuizDirection>() {{
        put("eng_to_esp", QuizBase.QuizDirection.ENG_TO_ESP);
        put("esp_to_eng", QuizBase.QuizDirection.ESP_TO_ENG);
    }};
    /**
     * Static so that ActivityResults can read the answers of the last quiz; each onCreate replaces
     * it with a fresh session.
     */
    public static QuizBase session;

    @Override public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_quiz);

        Intent intent = getIntent();
        this.direction = this.directionsByKey.get(intent.getStringExtra("Quiz"));
        // An unknown or missing quiz key ends the activity.
        if (this.direction == null) {
            finish();
        }

        this.base               = intent.getStringExtra("Base");
        this.timing             = intent.getStringExtra("Timing");
        TextView clarification  = (TextView) findViewById(R.id.quiz_clarification);
        this.questionView       = (TextView) findViewById(R.id.the_question);
        this.answersContainer   = (LinearLayout) findViewById(R.id.answers_container);
        this.nextButton         = (Button) findViewById(R.id.btn_next);
        this.doneButton         = (Button) findViewById(R.id.btn_done);
        this.bgSoundCheckBox    = (CheckBox) findViewById(R.id.chk_bg_sound);
        
        new Ads.BannerAdLoader(this, AppServices.buildAdsRequest(this,
                "ADMOB_BANNER_UNIT_ID")
            ).load(R.id.ad_quiz);

        // Built from the direction, database, prefs and the "Base" extra; its verbs list is the
        // pool every question draws from.
        session                 = new QuizBase(
                this.direction,
                AppServices.getDatabase(this),
                AppServices.getPrefs(this),
                this.base
            );

        // The listener is attached before the saved state is applied, so a change made on the next
        // line reaches BgSoundListener.
        this.bgSoundCheckBox.setOnCheckedChangeListener(new BgSoundListener(this));

        this.bgSoundCheckBox.setChecked(AppServices.getPrefs(this).getInt("NO_BG_MUSIC") != 1);
        this.active = true;

        loadNextQuestion();
    }

    public final void loadNextQuestion() {
        TextView progressView = (TextView) findViewById(R.id.txt_progress);
        // Goal size shared by the three timing modes, matching the thresholds of 20 checked below.
        // For example, 7 correct answers under "20correct" gives 7 / 20 × 100 = "Progress: 35%".
        int progressDenominator = 20;

        switch (this.timing) {
            case "20correct":
                progressView.setText(String.format("Progress: %1.0f%%", ((session.countCorrect() / (float) progressDenominator) * 100f)));
                progressView.setVisibility(View.VISIBLE);
                break;
            case "20verbs":
                progressView.setText(String.format("Progress: %1.0f%%", ((session.countAnswered() / (float) progressDenominator) * 100f)));
                progressView.setVisibility(View.VISIBLE);
                break;
            case "20wrong":
                progressView.setText(String.format("Progress: %1.0f%%", ((session.countWrong() / (float) progressDenominator) * 100f)));
                progressView.setVisibility(View.VISIBLE);
                break;
            // Any other timing has no goal, so the progress line is hidden and only the done
            // button ends the quiz.
            default:
                progressView.setVisibility(View.GONE);
                break;
        }

        // The goal check runs before the next question is built, and a reached goal builds none.
        // "Timing" must be non-null, because a switch on a null String throws NullPointerException.
        switch (this.timing) {
            case "20correct":
                if (session.countCorrect() >= 20) {
                    showResults();
                    return;
                }
                break;
            case "20verbs":
                if (session.countAnswered() >= 20) {
                    showResults();
                    return;
                }
                break;
            case "20wrong":
                if (session.countWrong() >= 20) {
                    showResults();
                    return;
                }
                break;
        }

        // Reset before the new question so a stale choice or an ungraded index from the previous
        // one cannot be graded against it.
        this.selectedIndex = -1;
        this.questionIndex = -1;

        // pick three distinct verbs; one of them becomes the right answer
        List<String> picked = new ArrayList<>();
        Random random = new Random();
        // Repeated draws are discarded, so the loop ends only once three different verbs are held;
        // the verbs pool must contain at least three distinct entries.
        do {
            String verb = session.verbs.get(random.nextInt(session.verbs.size()));
            if (!picked.contains(verb)) {
                picked.add(verb);
            }
        } while (picked.size() < 3);

        // The right answer's position is random, from 0 to 2. It indexes both picked and the
        // options list, since options are added in picked order.
        int correctIndex = new Random().nextInt(picked.size());
        Conjugations.Verb translator = new Conjugations.Verb(session.database, null);
        QuizBase.QuizItem question = new QuizBase.QuizItem(session.direction);
        question.correctIndex = correctIndex;
        question.verb = picked.get(correctIndex);
        // ENG_TO_ESP shows the first alternative of the chosen verb's translation and offers the
        // three verbs; ESP_TO_ENG shows the verb itself and offers the three translations.
        switch (session.direction) {
            case ENG_TO_ESP:
                question.translation = Conjugations.firstAlternative(translator.loadTranslation(picked.get(correctIndex)));
                question.options.add(picked.get(0));
                question.options.add(picked.get(1));
                question.options.add(picked.get(2));
                break;
            case ESP_TO_ENG:
                question.translation = picked.get(correctIndex);
                question.options.add(translator.loadTranslation(picked.get(0)));
                question.options.add(translator.loadTranslation(picked.get(1)));
                question.options.add(translator.loadTranslation(picked.get(2)));
                break;
        }
        session.items.add(question);
        // Points at the item just appended, which is the one the next button grades.
        this.questionIndex = session.items.size() - 1;

        QuizBase.QuizItem item = session.items.get(this.questionIndex);
        this.questionView.setText(item.translation);
        this.answersContainer.removeAllViews();

        // Collected so each radio's listener can uncheck its siblings.
        final List<RadioButton> buttons = new ArrayList<>();

        int index = 0;

        for (String option : item.options) {
            RelativeLayout wrapper = (RelativeLayout) LayoutInflater.from(this)
                    .inflate(R.layout.inflate_radio_for_quiz, null, false);

            RadioButton radio = (RadioButton) wrapper
                    .findViewById(R.id.inflated_rb);
            radio.setText(option);
            // The tag holds the option's position, which is read back as selectedIndex so it can
            // be compared directly with correctIndex.
            radio.setTag(index);
            // The radios sit in separate wrappers rather than a RadioGroup, so this listener
            // unchecks the others itself. Only the radio being checked sets the choice.
            radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) return;
                    selectedIndex = Integer.parseInt(buttonView.getTag().toString());
                    for (int i = 0; i < buttons.size(); i++) {
                        if (selectedIndex == i) continue;
                        buttons.get(i).setChecked(false);
                    }
                }
            });

            buttons.add(radio);
            this.answersContainer.addView(wrapper);

            index++;
        }

        this.selectedIndex = -1;

        // Set again for each question, replacing the previous listener. It stores the choice on
        // the item, picks the correct or wrong sound, and loads the next question only when that
        // sound completes.
        this.nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Needs both a checked option and an ungraded question; a tap with nothing checked
                // is ignored.
                if (selectedIndex > -1 && questionIndex > -1) {
                    session
                    .items
                    .get(questionIndex)
                    .selectedIndex = selectedIndex;

                    if (
                        session
                        .items
                        .get(questionIndex)
                        .selectedIndex == session
                                            .items
                                            .get(questionIndex)
                                            .correctIndex
                    ) {
                        playWithCallback(R.raw.correct, new AnswerCallback() {
                            @Override public void onAnswered() {
                                loadNextQuestion();
                            }
                        });
                    } else {
                        playWithCallback(R.raw.wrong, new AnswerCallback() {
                            @Override public void onAnswered() {
                                loadNextQuestion();
                            }
                        });
                    }
                    // Graded: further taps wait for the next question.
                    questionIndex = -1;
                }
            }

        });

        // Ends the quiz at any point; the question on screen keeps selectedIndex -1 and is left
        // out of the results list.
        this.doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showResults();
            }

        });
    }

    @Override
    public void onPause() {
        super.onPause();

        if (this.player != null) this.player.stop();
        this.active = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (! this.active) {
            finish();
        }
    }

    private void playWithCallback(int resourceId, final AnswerCallback callback) {
        // Each sound gets its own player, which is released in the completion handler before the
        // callback runs, so no player is kept across questions.
        final MediaPlayer player = MediaPlayer.create(this, resourceId);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override public void onCompletion(MediaPlayer mp) {
                player.release();
                callback.onAnswered();
            }
        });
        player.start();
    }

    public final void showResults() {
        // The completion sound plays while the results screen opens, and the player releases
        // itself when done.
        MediaPlayer player = MediaPlayer.create(this, R.raw.complete);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();

        // No data goes in the intent; ActivityResults reads the static session instead.
        Intent i = new Intent(getApplicationContext(), ActivityResults.class);
        startActivity(i);
    }
}
