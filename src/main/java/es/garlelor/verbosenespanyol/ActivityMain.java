/*
 * Loads every verb and its irregularity flags from the app database once, then shows a filtered,
 * sorted subset in a list with an alphabet jump strip. The search box, the irregulars-only
 * checkbox and filterBy all feed applyFilters, which rebuilds items from itemsAll, replaces the
 * adapter and then calls updateIndex to redraw the letter strip from the new items. onCreate also
 * wires up navigation, ads, billing, messaging and token registration. onResume either shows a
 * rating prompt or tries an interstitial ad, then refreshes the index. itemsAll, lvVerbs and
 * chkIrregs must be set before applyFilters first runs.
 */
package es.garlelor.verbosenespanyol;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import app.data.Conjugations;
import app.support.Ads;
import app.support.Logger;
import app.support.SettingsStore;
import app.support.ServerTask;

import app.util.AdsVisibilityChecker;
import app.util.AppServices;
import app.util.BillingManager;
import util.NavigationListener;
import app.util.RateAppListener;
import app.util.RatingController;
import app.util.RatingDismissListener;
import app.util.RatingNoOpClickListener;
import app.util.StarTapListener;
import util.TokenCallback;
import util.VerbAdapter;
import util.VerbItem;

public class ActivityMain extends AppCompatActivity {

        /**
         * Static, so the adapter built by the latest applyFilters call can be reached from outside
         * this activity instance; every filter change replaces it.
         */
        public static VerbAdapter adapter;

        /**
         * items is the filtered list that list positions index into; itemsAll is the full set
         * loaded in onCreate, which filtering never changes.
         */
        public List<VerbItem> items;
        public List<VerbItem> itemsAll;

        public ListView lvVerbs;
        public String filterText;
        public int filterBy = 1; //1=all; 2=starred only; 3=only from common
        public CheckBox chkIrregs;
        public Ads.InterstitialAds interstitialAds;

        public RatingController rater;


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);


            //Load data
            itemsAll = new ArrayList<>();
            // The LEFT JOIN keeps verbs that have no row in irregulars; for those verbs Irregular,
            // Common and Irregularity come back null, and the flag parsing below treats that as
            // false.
            String q = "SELECT verb.Verb AS Verb, irregulars.Irregular AS Irregular, irregulars.Common AS Common, irregulars.Irregularity AS Irregularity FROM verb LEFT JOIN irregulars ON " +
                    "irregulars.Verb = verb.Verb ORDER BY Verb ASC";
            Cursor verbData = AppServices.getDatabase(this).query(q);
            // The do-while reads the current row before any check, so the query is expected to
            // return at least one verb.
            verbData.moveToFirst();
            do {
                VerbItem item = new VerbItem();
                item.verb = verbData.getString(verbData.getColumnIndex("Verb"));
                // Builds a new Conjugations.Verb for each row to load the verb's translation, and
                // keeps only the first alternative, which the search filter also matches against.
                item.alternative = Conjugations.firstAlternative(new Conjugations.Verb(AppServices.getDatabase(this), AppServices.getLogger()).loadTranslation(item.verb));
                item.irregularity = verbData.getString(verbData.getColumnIndex("Irregularity"));
                String irreg = verbData.getString(verbData.getColumnIndex("Irregular"));
                // Only the exact text "1" counts as true, here and for Common; null from the join
                // or any other value means false.
                item.irregular = irreg != null && irreg.equals("1");
                String comm = verbData.getString(verbData.getColumnIndex("Common"));
                item.common = comm != null && comm.equals("1");

                itemsAll.add(item);
            } while (verbData.moveToNext());
            verbData.close();


            //Init ListView
            lvVerbs = findViewById(R.id.lv_verbs);
            lvVerbs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent openVerbCard = new Intent(getApplicationContext(), ActivityVerbCard.class);
                    // The click position indexes items, not itemsAll, so it matches the filtered
                    // list on screen.
                    openVerbCard.putExtra("Verb", items.get(i).verb);
                    startActivity(openVerbCard);
                }
            });


            //Search box
            final EditText etInput = (EditText) findViewById(R.id.text_search);
            etInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Each edit re-runs the whole filter over itemsAll.
                    filterText = etInput.getText().toString();
                    applyFilters();
                }
            });


            //Irregulars only
            chkIrregs = (CheckBox) findViewById(R.id.chk_irregs_only);
            // The checkbox state is stored as 1 or 0 under SHOW_IRREGULARS, and any other stored
            // value starts it unchecked. It is restored before the listener is attached, so
            // restoring neither writes the preference back nor triggers a filter pass.
            chkIrregs.setChecked(AppServices.getPrefs(this).getInt("SHOW_IRREGULARS") == 1);
            chkIrregs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    AppServices.getPrefs(ActivityMain.this).setInt("SHOW_IRREGULARS", b ? 1 : 0);
                    applyFilters();
                }
            });


            //Clean search
            findViewById(R.id.img_clear).setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the text fires afterTextChanged, which empties filterText and
                    // re-runs applyFilters.
                    etInput.setText("");
                }
            }));

            //Navigation
            BottomNavigationView nav = (BottomNavigationView) findViewById(R.id.bottom_nav);
            nav.setOnNavigationItemSelectedListener(new NavigationListener(this));


            //Rating (request review advise)
            RelativeLayout ratingPlaceholder = (RelativeLayout) findViewById(R.id.main_alert);
            AppServices.getPrefs(this);
            // onResume uses rater's prefs and its placeholder container to show the rating view.
            rater = new RatingController(this, ratingPlaceholder);


            //Interbanner advertisement
            Logger logger = AppServices.getLogger();
            AdsVisibilityChecker checker = new AdsVisibilityChecker(this);
            Ads.AdsRequest config = new Ads.AdsRequest(logger, checker, "YOUR_INTERSTITIAL_AD_UNIT_ID");
            interstitialAds = new Ads.InterstitialAds(this, config);


            //Banner advertisement
            config = AppServices.buildAdsRequest(this, "YOUR_BANNER_AD_UNIT_ID");
            new Ads.BannerAdLoader(this, config).load(R.id.banner_bottom);


            //Filters (all, starred..)
            applyFilters();


            //Billing manager, ran only once and saved
            if (AppServices.billing == null) {
                // Held in a static field on AppServices, so it is created on the first onCreate
                // and reused by later ones.
                AppServices.billing = new BillingManager(this, true);
            }
            final BillingManager billing = AppServices.billing;


            //Firebase Cloud Messaging
            FirebaseMessaging.getInstance().subscribeToTopic("verbos");


            /***
             *  Analytics
             */
            int sdkVersion = android.os.Build.VERSION.SDK_INT;
            final PackageManager packageManager = getPackageManager();
            String packageName = "es.garlelor.verbosenespanyol";
            String appLevel = "n/a";
            // Below Lollipop appLevel stays "n/a"; otherwise it holds the installer package name
            // reported by PackageManager, which can be null when the installer is unknown.
            if (sdkVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                appLevel = packageManager.getInstallerPackageName(packageName);
            }


            //Register token
            Logger confLogger = new Logger("Verbos", null);
            // confDefaults is empty, so defaultToken is null and the preference lookup falls back
            // to an empty string.
            HashMap<String, String> confDefaults = new HashMap<>();
            SharedPreferences confPrefs = getSharedPreferences("es.garlelor.verbosenespanyol", 0);
            String defaultToken = confDefaults.get("TOKEN");
            String token = confPrefs.getString("TOKEN", defaultToken == null ? "" : defaultToken);
            // Logs only the token's length, not its value.
            confLogger.write("BeneConf: " + String.format("Loaded %s = [%s chars]", "TOKEN", token.length()));
            if (token.length() <= 0) {
                token = "";
            }
            // If TOKEN_REGISTERED is 1, an already registered token is pinged with the installer
            // and the starred count. If it is 0 and a token is stored, the token is registered
            // through AppServices.registerToken. With no stored token, neither branch runs.
            if (AppServices.getPrefs(this).getInt("TOKEN_REGISTERED") == 1 && token.length() > 0) {
                String secret = String.format("Pkg: %s, Starred %s", appLevel, AppServices.getPrefs(this).getStringList("STARRED").size());
                ServerTask registrar = new ServerTask();
                String locale = getResources().getString(R.string.locale);
                TokenCallback callback = new TokenCallback(this);
                // Passes the token, the locale string, the build type, the package name, the
                // callback and the summary string to a new PingTask.
                registrar.new PingTask(null, token, locale, "release", 8, "es.garlelor.verbosenespanyol", callback, secret);
            }
            else if (token.length() > 0 && AppServices.getPrefs(this).getInt("TOKEN_REGISTERED") == 0) {
                AppServices.registerToken(this, token);
            }

            // Tags analytics users with the build type and the installer found above.
            FirebaseAnalytics.getInstance(this).setUserProperty("BuildType", "release");
            FirebaseAnalytics.getInstance(this).setUserProperty("PkgInstaller", appLevel);
        }



        /**
         *
         * Event listeners
         *
         */
        @Override
        public void onResume() {
            super.onResume();

            //Rate?
            RatingController ratingController = rater;
            // Each resume adds one to RATING_COUNTER_3. While the result is below 40, the resume
            // goes to the interstitial attempt instead of the rating prompt.
            int counter = ratingController.prefs.getInt("RATING_COUNTER_3") + 1;
            ratingController.prefs.setInt("RATING_COUNTER_3", counter);
            Log.d("Verbos", "TimeToRate() counter " + counter);
            if (counter >= 40) {
                // Once the counter reaches 40, resumes never reach the ad branch; if GAVE_RATING_2
                // is 1, they show nothing at all.
                if (rater.prefs.getInt("GAVE_RATING_2") != 1) {
                    SettingsStore settings = rater.prefs;
                    // The counter is raised a second time here, so a qualifying resume adds 2: a
                    // stored 39 becomes 40 above and 41 here, and the check below passes.
                    settings.setInt("RATING_COUNTER_3", settings.getInt("RATING_COUNTER_3") + 1);
                    if (rater.prefs.getInt("RATING_COUNTER_3") >= 40) {
                        // Inflated with no parent, then placed in the rating container in place of
                        // whatever the container held.
                        View rateView = LayoutInflater.from(rater.context).inflate(R.layout.rate, null);
                        Button btnCancel = (Button) rateView.findViewById(R.id.button_cancel);
                        Button btnRate = (Button) rateView.findViewById(R.id.button_rate);
                        // Each star, both buttons and the view itself get listeners that hold
                        // rater, so they all act on the same controller and container.
                        rateView.setOnClickListener(new RatingNoOpClickListener(rater));
                        ArrayList<View> stars = new ArrayList<>();
                        stars.add(rateView.findViewById(R.id.star_1));
                        stars.add(rateView.findViewById(R.id.star_2));
                        stars.add(rateView.findViewById(R.id.star_3));
                        stars.add(rateView.findViewById(R.id.star_4));
                        stars.add(rateView.findViewById(R.id.star_5));
                        for (View star : stars) {
                            star.setOnClickListener(new StarTapListener(rater));
                        }
                        btnRate.setOnClickListener(new RateAppListener(rater));
                        btnCancel.setOnClickListener(new RatingDismissListener(rater));
                        rater.container.removeAllViews();
                        rater.container.addView(rateView);
                        rater.container.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                //Attempt to show an interstitial ad
                Ads.InterstitialAds ads = interstitialAds;
                // If canShow refuses, nothing else is attempted for this resume.
                if (!ads.canShow()) {
                    ads.log("Show prohibited by setting");
                } else {
                    boolean allowed = true;
                    Date lastShown = ads.lastShown;
                    if (lastShown != null) {
                        // Requires a 120000 ms (two minute) gap after the last interstitial. For
                        // example, a resume 90 s after one was shown logs that 30 secs remain and
                        // shows nothing.
                        long nextAllowed = lastShown.getTime() + 120000L;
                        long now = new Date().getTime();
                        if (now <= nextAllowed) {
                            ads.log(String.format(Locale.US, "Interbanner will not be shown for next %d secs",
                                    (nextAllowed - now) / 1000L));
                            allowed = false;
                        }
                    }
                    if (!allowed) {
                        ads.log("Won't show ad because the other one was too recent");
                    } else if (ads.loaded) {
                        ads.log("Showing AdMob");
                        ads.interstitialAd.show();
                        ads.lastShown = new Date();
                    } else {
                        ads.log("Appears like we have nothing to show");
                    }
                }
            }

            // Redraws the index on every resume so it follows the current SHOW_INDEX setting.
            updateIndex();
        }





        /**
         *
         * Internal support
         *
         */

        /**
         * Display verbs in listView according to "filterBy"
         */
        public void applyFilters() {
            items = new ArrayList<VerbItem>();
            for (VerbItem verb: itemsAll) {
                //Starred only
                if (filterBy == 2 && AppServices.getPrefs(this).getStringList("STARRED").contains(verb.verb) == false) {
                    continue;
                }
                //Common only
                if (filterBy == 3 && verb.common == false) {
                    continue;
                }

                //Irregulars?
                if (chkIrregs.isChecked() && verb.irregular == false) {
                    continue;
                }

                //Search text
                if (filterText != null && filterText.length() > 0 && verb.verb.contains(filterText) == false && verb.alternative.contains(filterText) == false) {
                    continue;
                }

                items.add(verb);
            }

            //Order by alphabet
            Collections.sort(items);
            adapter= new VerbAdapter(ActivityMain.this, items);
            lvVerbs.setAdapter(adapter);

            // The letter positions depend on items, so the index must be rebuilt after every
            // filter pass.
            updateIndex();
        }


        /**
         * Builds one clickable letter for each distinct initial in items, in TreeMap sort order.
         * Each letter is tagged with the list position of the first verb that starts with it.
         */
        public void updateIndex() {
            LinearLayout index = (LinearLayout)findViewById(R.id.list_index);
            // Old letters are cleared before the visibility check, so a hidden index keeps no
            // stale views.
            index.removeAllViews();

            //Index style
            if (AppServices.getPrefs(this).getInt("SHOW_INDEX") != 1) {
                findViewById(R.id.list_index_view).setVisibility(View.GONE);
                return;
            }
            findViewById(R.id.list_index_view).setVisibility(View.VISIBLE);

            //Find first leter
            TreeMap<String, Integer> letters = new TreeMap<>();
            // A position is stored only when the initial is first seen, so each letter keeps its
            // smallest position. For example, abrir, acabar and beber give A→0 and B→2.
            for (int i = 0; i < items.size(); i++) {
                String initial = items.get(i).verb.substring(0, 1).toUpperCase();
                if (letters.get(initial) == null) {
                    letters.put(initial, i);
                }
            }

            //Draw
            for (String letter: letters.keySet()) {
                LayoutInflater inflater  = LayoutInflater.from(this);
                View txtIndex = inflater.inflate(R.layout.index_letter, null);
                ((TextView) txtIndex).setText(letter);
                txtIndex.setTag(letters.get(letter));
                txtIndex.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag was stored as an Integer and is read back through its string
                        // form to move the list to that row.
                        int pos = Integer.parseInt(view.getTag().toString());
                        lvVerbs.setSelection(pos);
                    }
                });
                index.addView(txtIndex);
            }
        }
}
