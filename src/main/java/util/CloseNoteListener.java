/*
 * Collapses a note layout when any view it is attached to is clicked.
 */
package util;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Hides the verb note of the verb card.
 */
public class CloseNoteListener implements View.OnClickListener {

	public final LinearLayout note;

	public CloseNoteListener(LinearLayout note) {
		this.note = note;
	}

	@Override
	public void onClick(View view) {
		// GONE also frees the note's space in the layout, unlike INVISIBLE.
		note.setVisibility(View.GONE);
	}
}
