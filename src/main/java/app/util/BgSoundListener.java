/*
 * Reacts to the quiz checkbox by starting or pausing the activity's shared MediaPlayer and
 * recording the choice in settings.
 */
package app.util;

import android.media.MediaPlayer;
import android.widget.CompoundButton;

import es.garlelor.verbosenespanyol.ActivityQuiz;
import es.garlelor.verbosenespanyol.R;

/**
 * The quiz's background-sound checkbox: plays the looping background sound in quiz.player while
 * checked, and keeps NO_BG_MUSIC (1 when off).
 */
public class BgSoundListener implements CompoundButton.OnCheckedChangeListener {

	public final ActivityQuiz quiz;

	public BgSoundListener(ActivityQuiz quiz) {
		this.quiz = quiz;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (isChecked) {
			// Created once and kept on the quiz, so later checks reuse the same player.
			if (quiz.player == null) {
				quiz.player = MediaPlayer.create(quiz, R.raw.background);
				quiz.player.setLooping(true);
			}
			quiz.player.start();
		} else if (quiz.player != null) {
			// Paused rather than released, so checking the box again resumes the same player.
			quiz.player.pause();
		}
		// Stored on every change, even when no player has been created yet.
		AppServices.getPrefs(quiz).setInt("NO_BG_MUSIC", isChecked ? 0 : 1);
	}
}
