/* Stand-in for the user messaging (consent) SDK, not served by any registry here: no consent is required, so ad requests are allowed. */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
