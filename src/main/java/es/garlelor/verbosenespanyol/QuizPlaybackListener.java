/*
 * When the MediaPlayer finishes playing, calls onAnswered on the stored AnswerCallback, the only
 * work done here; the ActivityQuiz argument is not kept.
 */
package es.garlelor.verbosenespanyol;

import android.media.MediaPlayer;

public class QuizPlaybackListener implements MediaPlayer.OnCompletionListener {

    public final ActivityQuiz.AnswerCallback callback;

    public QuizPlaybackListener(ActivityQuiz ctx, ActivityQuiz.AnswerCallback cb) {
        callback = cb;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Notify the quiz that playback has finished
        callback.onAnswered();
    }
}
