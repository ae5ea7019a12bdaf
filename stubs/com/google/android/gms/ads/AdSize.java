/* Stand-in for the mobile ads SDK (not served by any registry here): lets the app code run; no ads are fetched or shown. */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
