/*
 * Shows the verb card section named by the selected tab's label in lower case, so a tab labelled
 * Notes selects section "notes"; unselect and reselect do nothing.
 */
package app.util;

import com.google.android.material.tabs.TabLayout;

import es.garlelor.verbosenespanyol.ActivityVerbCard;

public class TabSelectListener implements TabLayout.OnTabSelectedListener {
	public final ActivityVerbCard card;

	public TabSelectListener(ActivityVerbCard a) {
		this.card = a;
	}

	@Override  // TabLayout
	public void onTabSelected(TabLayout.Tab tab) {
		card.showSection(tab.getText().toString().toLowerCase());
	}

	@Override  // TabLayout
	public void onTabUnselected(TabLayout.Tab tab) {
	}

	@Override  // TabLayout
	public void onTabReselected(TabLayout.Tab tab) {
	}

}
