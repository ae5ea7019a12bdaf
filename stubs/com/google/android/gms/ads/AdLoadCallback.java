/* Stand-in for the mobile ads SDK (not served by any registry here): lets the app code run; no ads are fetched or shown. */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
