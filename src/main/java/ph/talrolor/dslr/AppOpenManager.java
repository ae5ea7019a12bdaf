/*
 * Manages a full-screen app open ad and triggers interstitials as the user moves between screens.
 * The constructor reads the ad unit ID and registers this object for every activity's lifecycle
 * callbacks, which keep the static currentActivity up to date, and as a process lifecycle
 * observer. On each process ON_START, onStart loads an ad if none is held, and onMoveToForeground
 * then shows the held ad on allowed screens. Showing also needs MediaUtils.adsReady and
 * AdHelper.adsEnabled to be true. Dismissing the ad clears it and starts the next load.
 */
package ph.talrolor.dslr;

import app.camera.AdHelper;
import app.camera.MediaUtils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Static, and set only by the constructor from a string resource, so loadAd must not run
     * before an instance is built.
     */
    private static String adUnitId;

    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private AppOpenAd appOpenAd = null;
    /**
     * Static; set true when the SDK reports the ad on screen and back to false on dismissal, which
     * keeps onActivityCreated and showAdIfAvailable from putting another ad over it.
     */
    private static boolean isShowingAd = false;

    /**
     * Time of the last successful load, in epoch milliseconds from Date.getTime().
     */
    private long loadTime = 0;
    private final Application application;
    /**
     * Set on create, start, resume and save-state of any activity and set to null on any destroy,
     * even of an activity that is not the current one; the show call and ExApplication's consent
     * calls use it.
     */
    public static Activity currentActivity;
    /**
     * False from the moment a show starts until the ad is dismissed or fails to show; also set
     * true when there is nothing to show.
     */
    boolean canShowAd = true;

    /**
     * Request an ad.
     */
    public void loadAd() {
        // Do not load ad if there is an unused ad or one is already loading.
        if (isAdAvailable()) {
            return;
        }
        // A new callback is built for each request; a failed load keeps appOpenAd null, so the
        // next ON_START simply requests again.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    public void setAppOpenAd(AppOpenAd ad) {
                        // Stores the ad that isAdAvailable and showAdIfAvailable read, and records
                        // its load time.
                        AppOpenManager.this.appOpenAd = ad;
                        AppOpenManager.this.loadTime = (new Date()).getTime();
                    }

                    /**
                     * Called when an app open ad has failed to load.
                     *
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                    }

                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd o) {
                        setAppOpenAd(o);
                    }
                };
        AdRequest request = createAdRequest();
        // Loads with the application context rather than an activity and asks for a portrait ad;
        // the result arrives later through loadCallback.
        AppOpenAd.load(this.application, adUnitId, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }
    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    /**
     * Show the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {
        // Shows only when no ad is on screen and one is held; otherwise the else branch starts a
        // load.
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad." );
            canShowAd = false;
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            AppOpenManager.this.appOpenAd = null;
                            AppOpenManager.isShowingAd = false;
                            canShowAd = true;
                            // Preloads the next ad right after dismissal so a later foreground
                            // finds one ready.
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // The ad can't be shown again, so a later foreground loads a new one.
                            AppOpenManager.this.appOpenAd = null;
                            canShowAd = true;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };
            // The callback is attached before show so that dismissal and failure are reported back
            // here.
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);

        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            // loadAd returns at once when an ad is already held, so this only requests one when
            // there is none.
            loadAd();
            canShowAd = true;
        }
    }

    /**
     * Constructor.
     */
    public AppOpenManager(Application myApplication) {
        // Reads the ad unit ID before registering, since loadAd can run as soon as the observers
        // registered below fire.
        AppOpenManager.adUnitId = myApplication.getApplicationContext().getResources().getString(R.string.app_open);
        this.application = myApplication;
        this.application.registerActivityLifecycleCallbacks(this);
        // The process lifecycle sends ON_START when the app as a whole comes to the foreground,
        // not for each activity; dispatch goes through AppOpenManager_LifecycleAdapter.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onActivityCreated(@NonNull final Activity activity, Bundle savedInstanceState) {
        AppOpenManager.currentActivity = activity;
        // Interstitials run only after the Mobile Ads SDK has finished initialising, when ads are
        // enabled and no app open ad is on screen.
        if (MediaUtils.adsReady && AdHelper.adsEnabled && !isShowingAd) {
            // Screens are excluded by a substring match on the class name relative to the package,
            // so the permission, splash, main, crop and ads screens never trigger an interstitial.
            if (!AppOpenManager.currentActivity.getLocalClassName().contains("permissions.PermissionsActivity") &&
                    !(AppOpenManager.currentActivity.getLocalClassName().contains("design.SplashActivity")) &&
                    !(AppOpenManager.currentActivity.getLocalClassName().contains("design.MainActivity")) &&
                    !(AppOpenManager.currentActivity.getLocalClassName().contains("com.yalantis.ucrop.UCropActivity")) &&
                    !(AppOpenManager.currentActivity.getLocalClassName().contains("com.google.android.gms.ads.AdActivity"))) {
                AdHelper.loadInterstitialAd(AppOpenManager.currentActivity);
                AdHelper.showInterstitialAd(AppOpenManager.currentActivity);
            }
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        AppOpenManager.currentActivity = null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppOpenManager.currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        AppOpenManager.currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        AppOpenManager.currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        // Show the ad (if available) when the app moves to foreground.
        if(MediaUtils.adsReady && AdHelper.adsEnabled) {
            // Unlike onActivityCreated, UCropActivity is not excluded here.
            if (!currentActivity.getLocalClassName().contains("permissions.PermissionsActivity") &&
                    !(currentActivity.getLocalClassName().contains("design.SplashActivity")) &&
                    !(currentActivity.getLocalClassName().contains("design.MainActivity")) &&
                    (!currentActivity.getLocalClassName().contains("com.google.android.gms.ads.AdActivity"))) {
                // Reached only on allowed screens; on excluded screens nothing is shown, though
                // onStart has still requested a load.
                this.showAdIfAvailable();
            }
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    public void onStart() {
            // Only loads, so an ad is ready for a later foreground. The adapter calls this first on
            // every ON_START; onMoveToForeground shows the ad, with its flag and screen checks.
            this.loadAd();
        }

}
