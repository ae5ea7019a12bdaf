/*
 * Application subclass that installs MultiDex, initialises AppConfig and creates the
 * AppOpenManager that watches activities and the process lifecycle. requestConsent needs an
 * activity to be current. It fetches consent status through the User Messaging Platform, shows its
 * form if needed, and starts the Mobile Ads SDK once consent allows ad requests. Completing
 * initialisation sets MediaUtils.adsReady, the flag the ad manager checks before showing any ad.
 */
package ph.talrolor.dslr;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import app.camera.MediaUtils;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import config.AppConfig;

import java.util.concurrent.atomic.AtomicBoolean;

public class ExApplication extends Application {

    private static ExApplication instance;
    /**
     * Guards initializeAds: requestConsent may call it at once from stored consent and again after
     * the form step, but the SDK is initialised only once.
     */
    private final AtomicBoolean adsInitialized = new AtomicBoolean(false);
    public static boolean canRequestAds = false;
    public static ConsentInformation consentInformation;
    AppOpenManager appOpenAdManager;

    private void initializeAds() {
        // getAndSet returns the old value atomically, so only the first caller, on any thread,
        // gets past this check.
        if (adsInitialized.getAndSet(true)) {
            return;
        }
        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        // Ads are held back until this point; AppOpenManager reads adsReady before
                        // loading interstitials or showing an app open ad.
                        if (!MediaUtils.adsReady) {
                            MediaUtils.adsReady = true;
                        }
                    }
                });
    }

    private void onConsentInfoUpdated(FormError consentError) {
        if (consentError != null) {
            // Consent gathering failed.
            Log.w("consentAd", String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
        }
        // Runs whether or not the form step failed; consent obtained in an earlier session can
        // still allow ads.
        if (consentInformation.canRequestAds()) {
            Log.d("canRequestAds", "in true");
            initializeAds();
        }else {
            Log.d("canRequestAds", "in false");
        }
    }

    private void requestConsentUpdate() {
        // Shows the consent form over the current activity only when the platform says it is
        // required, then reports back to onConsentInfoUpdated.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                AppOpenManager.currentActivity,
                this::onConsentInfoUpdated);
    }

    private static void logConsentError(FormError requestConsentError) {
        Log.w("consentAd", String.format("%s: %s", requestConsentError.getErrorCode(), requestConsentError.getMessage()));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public void requestConsent() {
        // Set tag for under age of consent. false means users are not under age
// of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        // Stored in the static field before the request, because onConsentInfoUpdated reads it
        // when the form step completes.
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(AppOpenManager.currentActivity, params, this::requestConsentUpdate, ExApplication::logConsentError);

        // Check if you can initialize the Google Mobile Ads SDK in parallel
// while checking for new consent information. Consent obtained in
// the previous session can be used to request ads.
        if (consentInformation.canRequestAds()) {
            Log.d("canRequestAds", "true");
            initializeAds();
        }else {
            Log.d("canRequestAds", "false");
        }
    }

    @Override
    public void onCreate() {
        MultiDex.install(this);
        super.onCreate();
        instance = this;
        AppConfig.init(getApplicationContext());
        // Consent is requested by the launcher activity, which this manager's callbacks make the
        // current activity; no activity exists yet here.
        appOpenAdManager = new AppOpenManager(ExApplication.this);
    }
}
