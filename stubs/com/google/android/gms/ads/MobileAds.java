/* Stand-in for the mobile ads SDK (not served by any registry here): lets the app code run; no ads are fetched or shown. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Log tag under which every stand-in ad event is written. */
    public static final String TAG = "AdStandIn";

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.d(TAG, "initialize");
        post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }

    /** Ad work completes later on the main thread, as the SDK's callbacks do. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Loads complete through the callback with a new ad. */
    public static <T> void complete(String what, AdLoadCallback<T> callback, T ad) {
        Log.d(TAG, "load " + what);
        post(() -> callback.onAdLoaded(ad));
    }
}
