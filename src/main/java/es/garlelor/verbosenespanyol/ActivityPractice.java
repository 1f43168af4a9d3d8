/*
 * Lets the user pick a verb base and a timing mode through two radio groups, then starts
 * ActivityQuiz in one of two directions with those choices as extras. BaseModeListener and
 * TimingListener get this activity, and each button reads baseMode and timingMode when clicked, so
 * the last selection is what gets sent. Two banner ads are loaded as well.
 */
package es.garlelor.verbosenespanyol;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import app.support.Ads;
import app.util.AppServices;
import util.BaseModeListener;
import util.TimingListener;

public class ActivityPractice extends AppCompatActivity {


        /**
         * These defaults are sent if neither radio group is changed. A baseMode of "starred" turns
         * on the ten-verb check in both buttons.
         */
        public String baseMode = "all";
        public String timingMode = "inf";

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_practice);


            //Banner advertisement
            Ads.AdsRequest config = AppServices.buildAdsRequest(this, "YOUR_BANNER_AD_UNIT_ID");
            new Ads.BannerAdLoader(this, config).load(R.id.ad_practice);
            config = AppServices.buildAdsRequest(this, "YOUR_PRACTICE_MIDDLE_AD_UNIT_ID");
            new Ads.BannerAdLoader(this, config).load(R.id.ad_practice_middle);


            //Quiz settings
            ((RadioGroup)findViewById(R.id.rg_verb_base)).setOnCheckedChangeListener(new BaseModeListener(this));
            ((RadioGroup)findViewById(R.id.rg_timing)).setOnCheckedChangeListener(new TimingListener(this));


            //Quiz (English-to-Spanish)
            findViewById(R.id.btn_eng_to_esp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With fewer than 10 starred verbs, a starred-based quiz is refused with a
                    // toast and no activity starts.
                    if (baseMode.equals("starred") && AppServices.getPrefs(ActivityPractice.this).getStringList("STARRED").size() < 10) {
                        AppServices.showToast(getApplicationContext(), "You need to have at least 10 starred verbs.");
                        return;
                    }

                    // ActivityQuiz gets the extras Base, Timing and Quiz; only the Quiz value
                    // differs between the two buttons.
                    Intent quiz = new Intent(getApplicationContext(), ActivityQuiz.class);
                    quiz.putExtra("Base", baseMode);
                    quiz.putExtra("Timing", timingMode);
                    quiz.putExtra("Quiz", "eng_to_esp");
                    startActivity(quiz);
                }
            });


            //Quiz (Spanish-to-English)
            findViewById(R.id.btn_esp_to_eng).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (baseMode.equals("starred") && AppServices.getPrefs(ActivityPractice.this).getStringList("STARRED").size() < 10) {
                        AppServices.showToast(getApplicationContext(), "You need to have at least 10 starred verbs.");
                        return;
                    }

                    Intent quiz = new Intent(getApplicationContext(), ActivityQuiz.class);
                    quiz.putExtra("Base", baseMode);
                    quiz.putExtra("Timing", timingMode);
                    quiz.putExtra("Quiz", "esp_to_eng");
                    startActivity(quiz);
                }
            });
        }
}
