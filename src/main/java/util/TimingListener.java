/*
 * Copies the chosen quiz goal from a radio button's tag into the practice screen.
 */
package util;

import android.widget.RadioGroup;

import es.garlelor.verbosenespanyol.ActivityPractice;

/**
 * Sets the quiz's goal from the checked radio button's tag: "inf", "20verbs", "20correct" or
 * "20wrong".
 */
public class TimingListener implements RadioGroup.OnCheckedChangeListener {

	public final ActivityPractice practice;

	public TimingListener(ActivityPractice practice) {
		this.practice = practice;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Stored as given. The practice screen passes timingMode on as the quiz's Timing extra, so
		// the tags must be ones the quiz knows.
		practice.timingMode = group.findViewById(checkedId).getTag().toString();
	}
}
