package app.camera;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import ph.talrolor.dslr.R;

/** Interstitial, native and banner ads. One interstitial and one native ad are kept ready. */
public class AdHelper {
    /** AppConfig.init turns ads on. */
    public static boolean adsEnabled = false;
    static InterstitialAd interstitialAd;
    static NativeAd nativeAd;

    public static void loadInterstitialAd(Activity activity) {
        if (interstitialAd != null) {
            return;
        }
        InterstitialAd.load(activity, activity.getString(R.string.interstitial_ad), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        interstitialAd = null;
                    }
                });
    }

    /** Shows the ready interstitial, if any; it is used once. */
    public static void showInterstitialAd(Activity activity) {
        if (interstitialAd == null) {
            return;
        }
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                interstitialAd = null;
            }
        });
        interstitialAd.show(activity);
    }

    public static void loadNativeAd(Activity activity) {
        new AdLoader.Builder(activity, activity.getString(R.string.native_ad))
                .forNativeAd(ad -> nativeAd = ad)
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /** Binds the ready native ad to the view; without one the view stays hidden and one is loaded for the next screen. */
    public static void showNativeAd(View adView, NativeAdView nativeAdView, Activity activity) {
        if (nativeAd == null) {
            adView.setVisibility(View.GONE);
            loadNativeAd(activity);
            return;
        }
        nativeAdView.setNativeAd(nativeAd);
        adView.setVisibility(View.VISIBLE);
    }

    /** A banner in the container; the text shows until it loads, and the container goes if it fails. */
    public static void loadBannerAd(Activity activity, LinearLayout container, TextView loadingText) {
        AdView banner = new AdView(activity);
        banner.setAdUnitId(activity.getString(R.string.banner_ad));
        banner.setAdSize(AdSize.BANNER);
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loadingText.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                container.setVisibility(View.GONE);
            }
        });
        container.addView(banner);
        banner.loadAd(new AdRequest.Builder().build());
    }
}
