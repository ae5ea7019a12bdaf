/* Stand-in for the mobile ads SDK (not served by any registry here): lets the app code run; no ads are fetched or shown. */
package com.google.android.gms.ads;

import android.app.Activity;
import android.util.Log;

/** Shared by the stand-in's full-screen ads: show() reports shown, and dismissed right after. */
public abstract class FullScreenAd {
    private FullScreenContentCallback callback = new FullScreenContentCallback() {
    };

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        Log.d(MobileAds.TAG, "show " + getClass().getSimpleName() + " on " + activity.getLocalClassName());
        callback.onAdShowedFullScreenContent();
        MobileAds.post(callback::onAdDismissedFullScreenContent);
    }
}
