/*
 * Copies the chosen verb base from a radio button's tag into the practice screen.
 */
package util;

import android.widget.RadioGroup;

import es.garlelor.verbosenespanyol.ActivityPractice;

/**
 * Sets the quiz's verb base from the checked radio button's tag: "all", "common" or "starred".
 */
public class BaseModeListener implements RadioGroup.OnCheckedChangeListener {

	public final ActivityPractice practice;

	public BaseModeListener(ActivityPractice practice) {
		this.practice = practice;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The tag is stored as given. The practice screen later sends baseMode as the quiz's Base
		// extra, so tags must match what the quiz reads.
		practice.baseMode = group.findViewById(checkedId).getTag().toString();
	}
}
