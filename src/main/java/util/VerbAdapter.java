/*
 * Binds VerbItem rows of the item_verb layout for the main list. Recycled rows are reused, and
 * each verb's star is looked up in settings as its row is drawn.
 */
package util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import es.garlelor.verbosenespanyol.ActivityMain;
import es.garlelor.verbosenespanyol.R;
import starred.StarredVerbs;

/**
 * The rows of the verb list: the verb, its first translation and whether it is starred.
 */
public class VerbAdapter extends ArrayAdapter<VerbItem> {

	public final StarredVerbs starred;

	public VerbAdapter(ActivityMain activity, List<VerbItem> items) {
		super(activity, R.layout.item_verb, items);
		// StarredVerbs holds only the settings store, so creating it once here is enough.
		starred = new StarredVerbs(activity);
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		// Inflates only when the list has no recycled row to offer. A reused row keeps its old
		// content, so every field is set again below.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.item_verb, parent, false);
		}
		// alternative fills the second text view. The star is read from StarredVerbs at each bind,
		// so a star change appears once the list redraws.
		VerbItem item = getItem(position);
		((TextView) row.findViewById(R.id.row_verb)).setText(item.verb);
		((TextView) row.findViewById(R.id.row_alternative)).setText(item.alternative);
		((ImageView) row.findViewById(R.id.row_star)).setImageResource(
				starred.isStarred(item.verb) ? R.drawable.star_filled : R.drawable.star);
		return row;
	}
}
