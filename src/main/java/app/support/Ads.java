/*
 * Loads Mobile Ads banners and interstitials for a screen and asks the request's AdsChecker before
 * loading, so nothing is fetched while ads are off. AdsRequest bundles the logger, checker and
 * unit id that both loaders share. BannerAdLoader fills a layout container at once.
 * InterstitialAds starts a single load in its constructor, and its listener callbacks track
 * whether an ad is ready.
 */
package app.support;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Date;

/**
 * Banner and interstitial ads on the Mobile Ads SDK. Each request carries an AdsChecker, so
 * nothing is loaded once the user has the ads-free version.
 */
public class Ads {

    /**
     * Consulted at load time and by canShow. Nothing here caches its answer, so a change takes
     * effect at the next call.
     */
    public interface AdsChecker {
        boolean showAds();
    }

    public static class AdsRequest {
        /**
         * May be null, in which case log writes nothing.
         */
        public final Logger logger;
        public final AdsChecker checker;
        public final String unitId;

        public AdsRequest(Logger logger, AdsChecker checker, String unitId) {
            this.logger = logger;
            this.checker = checker;
            this.unitId = unitId;
        }
    }

    /**
     * Puts a banner of the request's unit into a container, or hides the container when no ads
     * are to be shown.
     */
    public static class BannerAdLoader {
        public final Activity activity;
        public final AdsRequest request;

        public BannerAdLoader(Activity activity, AdsRequest request) {
            this.activity = activity;
            this.request = request;
        }

        public void load(int containerId) {
            // The id must name a ViewGroup in the activity's layout. The container is looked up
            // before the check so that it can be hidden.
            ViewGroup container = (ViewGroup) activity.findViewById(containerId);
            if (!request.checker.showAds()) {
                container.setVisibility(View.GONE);
                return;
            }
            AdView banner = new AdView(activity);
            banner.setAdSize(AdSize.BANNER);
            banner.setAdUnitId(request.unitId);
            // The banner joins the container before loadAd, so it is already in the layout when
            // the ad arrives.
            container.addView(banner);
            banner.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Loads one interstitial; loaded turns true when it arrives. Showing it is left to the
     * screen, which also keeps lastShown.
     */
    public static class InterstitialAds {
        public final Activity activity;
        public final AdsRequest request;
        public final InterstitialAd interstitialAd;
        public boolean loaded = false;
        public Date lastShown;

        public InterstitialAds(Activity activity, AdsRequest request) {
            this.activity = activity;
            this.request = request;
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(request.unitId);
            // The listener is set before loadAd below, so the loaded callback cannot be missed.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Only this callback sets loaded. A failed load leaves it false, and no retry
                    // is made here.
                    loaded = true;
                    log("Interstitial loaded");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    log("Interstitial failed to load: " + errorCode);
                }

                @Override
                public void onAdClosed() {
                    // A shown interstitial is spent.
                    loaded = false;
                }
            });
            // Checked only at construction. When ads are off no request is made and loaded stays
            // false.
            if (canShow()) {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }

        public boolean canShow() {
            return request.checker.showAds();
        }

        public void log(String text) {
            if (request.logger != null) request.logger.write("Ads: " + text);
        }
    }
}
