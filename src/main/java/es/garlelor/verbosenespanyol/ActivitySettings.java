/*
 * Settings screen that makes sure one shared BillingManager exists and loads two banners. On every
 * resume it rebuilds its controls from stored prefs: the letter index and notes switches, one
 * checkbox per tense in three groups, and the ads-free purchase section. Because the rebuild
 * happens in onResume rather than onCreate, the controls show the prefs as they stand each time
 * the screen returns to the front.
 */
package es.garlelor.verbosenespanyol;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.android.billingclient.api.SkuDetails;

import androidx.appcompat.app.AppCompatActivity;

import app.common.ArrayUtils;
import app.data.Conjugations;
import app.support.Ads;
import app.util.AppServices;
import app.util.BillingManager;
import app.util.PurchaseListener;
import app.util.SettingsShowIndexListener;
import app.util.ToggleListener;

public class ActivitySettings extends AppCompatActivity {

	public static final int DEFAULT_MODE = 0;

	public BillingManager billing;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_settings);

		// The billing manager is created only once and kept in AppServices, so later visits to
		// this screen reuse the same instance.
		if (AppServices.billing == null) {
			final boolean productionMode = true;
			AppServices.billing = new BillingManager(this, productionMode);
		}

		this.billing = AppServices.billing;

		new Ads.BannerAdLoader(this, AppServices.buildAdsRequest(this,
								"ADMOB_SETTINGS_UNIT_ID"))
			.load(R.id.banner_settings);

		new Ads.BannerAdLoader(this, AppServices.buildAdsRequest(this,
										"ADMOB_BANNER_UNIT_ID"))
			.load(R.id.banner_settings_bottom);
	}

	@Override
	public void onResume() {
		super.onResume();

		SwitchCompat swLetterIndex = (SwitchCompat) findViewById(R.id.sw_letter_index);

		int showIndex = AppServices.getPrefs(this).getInt("SHOW_INDEX");
		// The saved value is applied before the new listener is attached, so loading it is not
		// handled by that listener as a user toggle.
		swLetterIndex.setChecked(showIndex == 1);
		swLetterIndex.setOnCheckedChangeListener(new SettingsShowIndexListener(this));

		SwitchCompat swShowNotes = (SwitchCompat) findViewById(R.id.sw_show_verb_notes);

		int swShowNotesValue = AppServices.getPrefs(this).getInt("SHOW_NOTES");
		swShowNotes.setChecked(swShowNotesValue == 1);
		swShowNotes.setOnCheckedChangeListener(new ToggleListener(this, 0));		

		LinearLayout layoutIndicative  = (LinearLayout) findViewById(R.id.tenses_ind);
		LinearLayout layoutSubjunctive = (LinearLayout) findViewById(R.id.tenses_sub);
		LinearLayout layoutOthers      = (LinearLayout) findViewById(R.id.tenses_others);

		// The simple and compound tenses of each mood are merged into one array, so each mood gets
		// a single group of checkboxes.
		String[] indicative = ArrayUtils.flatten(
			new String[][] { Conjugations.indicativeTenses, Conjugations.indicativeCompoundTenses });

		String[] subjunctive = ArrayUtils.flatten(
			new String[][] { Conjugations.subjunctiveTenses, Conjugations.subjunctiveCompoundTenses });

		populateCheckBoxes(indicative, layoutIndicative);
		populateCheckBoxes(subjunctive, layoutSubjunctive);

		// These forms are listed by name here rather than taken from Conjugations.
		String[] others = new String[] {
			"Imperativo-Afirmativo",
			"Imperativo-Negativo",
			"Gerundio",
			"Participio pasado"
		};

		populateCheckBoxes(others, layoutOthers);

		SkuDetails productDetails = this
				.billing
				.getSkuDetails("verbos_ads_free");

		Button buttonToEnable       = (Button) findViewById(R.id.settings_ads_free_button);
		TextView textToEnable       = (TextView) findViewById(R.id.settings_ads_free_enable);
		TextView textAlreadyEnabled = (TextView) findViewById(R.id.settings_ads_free_enabled);
		TextView textUnavailable    = (TextView) findViewById(R.id.settings_ads_free_na);
		// Three exclusive states: already bought (pref is 1), offer available (product details
		// loaded), or unavailable.
		boolean adsDisabled = (AppServices.getPrefs(this).getInt("verbos_ads_free") == 1);

		if (adsDisabled) {
			textToEnable.setVisibility(View.GONE);
			textAlreadyEnabled.setVisibility(View.VISIBLE);
			textUnavailable.setVisibility(View.GONE);
		} else if (productDetails != null) {
			// The label's current text serves as the format string, with the product price as its
			// argument.
			textToEnable.setText(String.format(
					textToEnable.getText().toString(), productDetails.getPrice()));
			buttonToEnable.setOnClickListener(new PurchaseListener(this));

			textToEnable.setVisibility(View.VISIBLE);
			textAlreadyEnabled.setVisibility(View.GONE);
			textUnavailable.setVisibility(View.GONE);
			buttonToEnable.setVisibility(View.VISIBLE);

			// Returns early so the button stays visible; the other two branches fall through to
			// hide it.
			return;
		} else {
			textToEnable.setVisibility(View.GONE);
			textAlreadyEnabled.setVisibility(View.GONE);
			textUnavailable.setVisibility(View.VISIBLE);
		}

		buttonToEnable.setVisibility(View.GONE);
	}

	/**
	 * Clears the container first so repeated onResume calls do not stack duplicate checkboxes.
	 */
	public final void populateCheckBoxes(String[] options, LinearLayout layoutContainer) {
		layoutContainer.removeAllViews();
		for (String option : options) {
			CheckBox ckb = new CheckBox(ActivitySettings.this);
			// The tag keeps the full tense name, which is the name isTenseVisible is checked
			// against, while the visible label may be shortened.
			ckb.setTag(option);
			ckb.setChecked(AppServices.isTenseVisible(option));

			// A name with exactly one hyphen shows only its second part, so "Imperativo-Negativo"
			// shows "Negativo"; a name with no hyphen or with more than one shows whole.
			String[] opt = option.split("\\-");
			ckb.setText(opt.length == 2 ? opt[1] : option);
			ckb.setOnCheckedChangeListener(new ToggleListener(ActivitySettings.this, 1));
			layoutContainer.addView(ckb);
		}
	}
}
