package app.util;

import com.google.android.material.tabs.TabLayout;

import es.garlelor.verbosenespanyol.ActivityVerbCard;

public class TabSelectListener implements TabLayout.d_2 {
	public final ActivityVerbCard card;

	public TabSelectListener(ActivityVerbCard a) {
		this.card = a;
	}

	@Override  // TabLayout
	public void c(TabLayout.f_2 tab) {
		card.showSection(tab.b.toString().toLowerCase());
	}

	@Override  // TabLayout
	public void a(TabLayout.f_2 tab) {
	}

	@Override  // TabLayout
	public void b(TabLayout.f_2 tab) {
	}

}
