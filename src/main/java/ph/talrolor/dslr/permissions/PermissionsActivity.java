/*
 * Runs the system permission request for the names in the "permissions" extra and reports the
 * outcome to the callback that PermissionHelper.check stored beforehand. The stored callback is
 * cleared when the result arrives. A second check started before that point replaces it, so only
 * the latest callback hears the result.
 */
package ph.talrolor.dslr.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Asks the system for the permissions PermissionHelper found missing, after the rationale where the
 * system says one is due, then tells the callback and closes.
 */
public class PermissionsActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_RATIONALE = "rationale";
    /**
     * onRequestPermissionsResult does not compare this code, so it only has to match the value
     * passed to requestPermissions.
     */
    static final int REQUEST_CODE = 6739;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        boolean explain = false;
        for (String permission : permissions) {
            // If any one permission needs a rationale, the dialog is shown once before all of them
            // are requested.
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        if (explain) {
            // The dialog cannot be cancelled, so OK is the only way forward, and OK makes the
            // request.
            new AlertDialog.Builder(this)
                    .setMessage(getIntent().getStringExtra(EXTRA_RATIONALE))
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, which) -> ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE))
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A request the user cancelled comes back with no results: nothing was granted.
        String[] asked = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < asked.length; i++) {
            // Results are matched to the asked names by index. For example, asking for [CAMERA,
            // STORAGE] with results [GRANTED] gives i=1 >= length 1, so STORAGE is denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(asked[i]);
            }
        }
        PermissionCallback callback = PermissionHelper.pendingCallback;
        // Cleared before the callback runs, so a callback that starts another check can store its
        // own callback without it being wiped.
        PermissionHelper.pendingCallback = null;
        // finish is called before either branch runs, so this activity closes whatever the
        // outcome.
        finish();
        if (denied.isEmpty()) {
            callback.onGranted();
        } else {
            // onDenied receives this finishing activity as its Context.
            callback.onDenied(this, denied);
        }
    }
}
