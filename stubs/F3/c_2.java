/* Replacement for the rating prompt library (not served by any registry here): counts launches and, from the third on, asks for a rating or feedback until answered. */
package F3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class c_2 {
    static final int LAUNCHES_BEFORE_PROMPT = 3;
    private final String title;
    private final String supportEmail;

    private c_2(String title, String supportEmail) {
        this.title = title;
        this.supportEmail = supportEmail;
    }

    private static SharedPreferences prefs(Activity activity) {
        return activity.getSharedPreferences("rating_prompt", Activity.MODE_PRIVATE);
    }

    /** Counts one launch. */
    public void z(Activity activity) {
        SharedPreferences prefs = prefs(activity);
        prefs.edit().putInt("launches", prefs.getInt("launches", 0) + 1).apply();
    }

    /** Shows the prompt when enough launches were counted and it was not answered yet. */
    public void A(Activity activity) {
        SharedPreferences prefs = prefs(activity);
        if (prefs.getBoolean("answered", false) || prefs.getInt("launches", 0) < LAUNCHES_BEFORE_PROMPT) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title.isEmpty() ? "Rate this app" : title)
                .setMessage("Enjoying the app? Rate it, or tell us what to improve.")
                .setPositiveButton("Rate", (dialog, which) -> {
                    prefs.edit().putBoolean("answered", true).apply();
                    String id = activity.getPackageName();
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
                    }
                })
                .setNeutralButton("Feedback", (dialog, which) -> {
                    prefs.edit().putBoolean("answered", true).apply();
                    activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + supportEmail)));
                })
                .setNegativeButton("Later", null)
                .show();
    }

    public static class b_2 {
        private String title = "";
        private String supportEmail = "";

        public b_2 b(String title) {
            this.title = title;
            return this;
        }

        public b_2 c(String supportEmail) {
            this.supportEmail = supportEmail;
            return this;
        }

        public c_2 a() {
            return new c_2(title, supportEmail);
        }
    }
}
