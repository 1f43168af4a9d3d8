/*
 * Shows the outcome of the last quiz from the static ActivityQuiz.session: the number of questions
 * asked, the correct and wrong counts, a percentage and a list of answered items. Each answered
 * item becomes a card marked right or wrong, with the correct option shown only when the choice
 * was wrong, and a click listener for that item.
 */
package es.garlelor.verbosenespanyol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.support.Ads;
import app.util.AppServices;

public class ActivityResults extends AppCompatActivity {

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_results);

		TextView questions = (TextView) findViewById(R.id.quiz_questions_asked);
		TextView correctness = (TextView) findViewById(R.id.quiz_correctness);
		TextView correctVsWrong = (TextView) findViewById(R.id.quiz_answers_given);
		ImageView wellDoneImg = (ImageView) findViewById(R.id.img_well_done);

		new Ads.BannerAdLoader(this, AppServices.buildAdsRequest(this,
							  		"ADMOB_BANNER_UNIT_ID"))
				.load(R.id.ad_results);

		questions.setText(ActivityQuiz.session.countAnswered() + " questions were asked");

		int correct    = ActivityQuiz.session.countCorrect();
		int wrong      = ActivityQuiz.session.countWrong();
		// Percentage among graded answers, with 0 when none were graded so there is no division by
		// zero; for example, 7 correct and 3 wrong give 7 / 10 × 100 = 70.00%.
		float percents = (wrong + correct) == 0 ? 0f : (correct / (float) (wrong + correct)) * 100f;

		// Singular only for exactly one, so 0 and 2 both read "answers".
		String correctNoun = "answer" + (correct == 1 ? "" : "s");
		String wrongNoun = "answer" + (wrong == 1 ? "" : "s");

		correctVsWrong.setText(String.format("%s correct %s / %s wrong %s", correct, correctNoun, wrong, wrongNoun));
		correctness.setText(String.format("%1.2f%% correctness", percents));

		// The test is strictly above 90, so exactly 90.00% hides the image.
		wellDoneImg.setVisibility(percents > 90 ? View.VISIBLE : View.GONE);

		View okButton = findViewById(R.id.btn_close);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closing removes only this screen; the session stays in the static field.
				finish();
			}
		});

		LinearLayout list = (LinearLayout) findViewById(R.id.my_answers);
		list.removeAllViews();

		for (final QuizBase.QuizItem item: ActivityQuiz.session.items) {
			// Items never graded, such as the question on screen when done was tapped, have
			// selectedIndex -1 and get no card.
			if (item.selectedIndex < 0) continue;

			LinearLayout card = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.inflate_quiz_answer, null);

			((TextView) card.findViewById(R.id.question))
					.setText(item.translation);

			TextView yourAnswer = (TextView) card.findViewById(R.id.your_answer);
			TextView correctAnswer = (TextView) card.findViewById(R.id.correct_answer);
			if (item.selectedIndex == item.correctIndex) {
				card.findViewById(R.id.answer_correct).setVisibility(View.VISIBLE);
				card.findViewById(R.id.answer_wrong).setVisibility(View.GONE);
				yourAnswer.setText("Your answer: " + item.options.get(item.selectedIndex));
				correctAnswer.setVisibility(View.GONE);
			} else {
				card.findViewById(R.id.answer_correct).setVisibility(View.GONE);
				card.findViewById(R.id.answer_wrong).setVisibility(View.VISIBLE);
				yourAnswer.setText("Your answer: " + item.options.get(item.selectedIndex));
				correctAnswer.setText("Correct answer: " + item.options.get(item.correctIndex));
			}

			card.setOnClickListener(new OpenVerbCardListener(this, item));

			list.addView(card);
		}
	}

}
