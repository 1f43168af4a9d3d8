/*
 * Checks the ads-free purchase end to end against a local AppServer. Billing callbacks are fed in
 * by hand, registration goes to the server through RegistrationTask, and the banner and
 * interstitial decisions follow the verbos_ads_free setting. Asynchronous outcomes are awaited
 * through logged, which polls the app's Logger entries. The interstitial test forces loaded and
 * drives pause and resume, because no real ad arrives under Robolectric.
 */
package es.garlelor.verbosenespanyol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.support.BillingBase;
import app.support.Logger;
import app.tasks.RegistrationTask;
import app.util.AppServices;
import appserver.AppServer;

public class PurchaseAndAdsTest extends AppTest {

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppServer(0);
        System.setProperty("verbos.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("verbos.server");
    }

    private static Purchase purchase(int state, String token) throws Exception {
        // Builds a Purchase from JSON with the given purchaseState and token. Parsing can throw,
        // hence throws Exception.
        return new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"es.garlelor.verbosenespanyol\",\"productId\":\"verbos_ads_free\","
                + "\"purchaseState\":" + state + ",\"purchaseToken\":\"" + token + "\"}", "signature");
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static boolean logged(String text) throws InterruptedException {
        // Up to 100 checks 50 ms apart, about five seconds, before giving up.
        for (int i = 0; i < 100; i++) {
            // Scans while holding the list's lock, since the registration result may be logged
            // from another thread while this waits. endsWith ignores any prefix before the text.
            synchronized (Logger.entries) {
                for (String entry : Logger.entries) if (entry.endsWith(text)) return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void aPurchaseReportedByBillingTurnsTheAppAdsFreeAndIsRegistered() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Before the purchase, the main screen carries a real banner.
        assertTrue(((ViewGroup) main.findViewById(R.id.banner_bottom)).getChildAt(0) instanceof AdView);

        AppServices.billing.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Arrays.asList(purchase(0, "token-1")));
        // The flag is read straight after the call, so it is set synchronously. Only the server
        // registration is awaited.
        assertEquals(1, AppServices.getPrefs(main).getInt("verbos_ads_free"));
        assertTrue(logged("Billing: Successful registration of: verbos_ads_free"));
        assertTrue(server.purchases.contains("token-1"));

        ActivityPractice practice = Robolectric.buildActivity(ActivityPractice.class).setup().get();
        // A screen built after the purchase hides both ad containers instead of loading banners.
        assertEquals(View.GONE, practice.findViewById(R.id.ad_practice).getVisibility());
        assertEquals(View.GONE, practice.findViewById(R.id.ad_practice_middle).getVisibility());
    }

    @Test
    public void pendingOrFailedPurchasesChangeNothing() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // State 4 with an OK result, and a cancel with a null list, both leave the flag at 0 and
        // send nothing to the server.
        AppServices.billing.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Arrays.asList(purchase(4, "token-2")));
        AppServices.billing.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        assertEquals(0, AppServices.getPrefs(main).getInt("verbos_ads_free"));
        assertTrue(server.purchases.isEmpty());
    }

    @Test
    public void registrationTellsPositiveNegativeAndServerDown() {
        final List<String> outcomes = new ArrayList<>();
        BillingBase.Verification.Callback callback = new BillingBase.Verification.Callback() {
            public void onPositive(String sku) { outcomes.add("positive " + sku); }
            public void onNegative(String sku) { outcomes.add("negative " + sku); }
            public void onConnectionFailed(String sku) { outcomes.add("down " + sku); }
        };
        BillingBase.PurchaseRecord record = new BillingBase.PurchaseRecord("verbos_ads_free", "es.garlelor.verbosenespanyol", "token-3", "GPA.3");
        // run executes on the test thread, so each outcome is in the list before the next line
        // runs.
        new RegistrationTask(record, callback).run();
        // The same record sent a second time is expected back as negative, meaning a reply other
        // than OK.
        new RegistrationTask(record, callback).run();
        server.stop();
        // The stopped server makes the connection fail, so the third outcome is down.
        new RegistrationTask(record, callback).run();
        assertEquals(Arrays.asList("positive verbos_ads_free", "negative verbos_ads_free", "down verbos_ads_free"), outcomes);
    }

    @Test
    public void interstitialShowsOnlyWhenLoadedAllowedAndTwoMinutesApart() throws Exception {
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = controller.get();
        assertNotNull(main.interstitialAds.interstitialAd);
        // No ad arrives here, so loaded stays false and the resume logs that there is nothing to
        // show.
        assertFalse(main.interstitialAds.loaded);
        assertTrue(logged("Ads: Appears like we have nothing to show"));

        // Forcing loaded lets the next resume try to show.
        main.interstitialAds.loaded = true;
        controller.pause().resume();
        assertTrue(logged("Ads: Showing AdMob"));
        Date shown = main.interstitialAds.lastShown;
        assertNotNull(shown);

        // A second resume right after showing is refused, and lastShown stays unchanged.
        controller.pause().resume();
        assertTrue(logged("Ads: Won't show ad because the other one was too recent"));
        assertEquals(shown, main.interstitialAds.lastShown);

        // 121000 ms is 121 seconds, just past two minutes, so the next resume may show again and
        // moves lastShown forward.
        main.interstitialAds.lastShown = new Date(new Date().getTime() - 121000);
        controller.pause().resume();
        assertTrue(main.interstitialAds.lastShown.after(shown));

        // Turning the app ads-free makes the next resume refuse, citing the setting.
        AppServices.getPrefs(main).setInt("verbos_ads_free", 1);
        controller.pause().resume();
        assertTrue(logged("Ads: Show prohibited by setting"));
    }
}
