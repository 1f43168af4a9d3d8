/*
 * Maps each bottom-navigation tap either to opening a screen or to setting the main list's filter
 * and reapplying it.
 */
package util;

import android.content.Intent;
import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import es.garlelor.verbosenespanyol.ActivityMain;
import es.garlelor.verbosenespanyol.ActivityPractice;
import es.garlelor.verbosenespanyol.ActivitySettings;
import es.garlelor.verbosenespanyol.R;

/**
 * The bottom navigation: all, starred and common filter the list; practice and settings open
 * their screens and leave the filter item selected.
 */
public class NavigationListener implements BottomNavigationView.OnNavigationItemSelectedListener {

	public final ActivityMain main;

	public NavigationListener(ActivityMain main) {
		this.main = main;
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.nav_practice:
				main.startActivity(new Intent(main, ActivityPractice.class));
				// Returning false leaves this item unselected, so the bar keeps showing the filter
				// in force.
				return false;
			case R.id.nav_settings:
				main.startActivity(new Intent(main, ActivitySettings.class));
				return false;
			case R.id.nav_starred:
				// filterBy codes are 1 for all, 2 for starred and 3 for common.
				main.filterBy = 2;
				break;
			case R.id.nav_common:
				main.filterBy = 3;
				break;
			default:
				// Any other item id, including the all item, falls to filter 1.
				main.filterBy = 1;
		}
		// Runs only for the filter items; the screen launches have already returned.
		main.applyFilters();
		return true;
	}
}
