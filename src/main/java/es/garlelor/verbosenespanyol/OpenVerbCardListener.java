/*
 * Click listener that opens ActivityVerbCard for one quiz item, passing the item's verb under the
 * "Verb" extra and starting it from the held ActivityResults.
 */
package es.garlelor.verbosenespanyol;

import android.content.Intent;
import android.view.View;

public class OpenVerbCardListener implements View.OnClickListener {

    public final ActivityResults activity;
    public final QuizBase.QuizItem item;

    public OpenVerbCardListener(ActivityResults act, QuizBase.QuizItem v) {
        activity = act;
        item = v;
    }

    @Override
    public void onClick(View v) {
        // Open a verb card for this verb
        Intent launchIntent = new Intent(activity.getApplicationContext(), ActivityVerbCard.class);
        launchIntent.putExtra("Verb", item.verb);
        activity.startActivity(launchIntent);
    }
}
