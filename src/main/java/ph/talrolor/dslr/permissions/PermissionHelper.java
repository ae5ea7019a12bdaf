package ph.talrolor.dslr.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/** Asks for runtime permissions: granted ones pass at once, the others go through PermissionsActivity. */
public class PermissionHelper {
    /** The callback of the request PermissionsActivity is running. */
    static PermissionCallback pendingCallback;

    public static void check(Context context, String[] permissions, String rationale, Handler options, PermissionCallback callback) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        pendingCallback = callback;
        Intent ask = new Intent(context, PermissionsActivity.class)
                .putExtra(PermissionsActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]))
                .putExtra(PermissionsActivity.EXTRA_RATIONALE, rationale);
        if (!(context instanceof android.app.Activity)) {
            ask.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(ask);
    }

    /** Options of a request; the callers pass none (null). */
    public static class Handler {
    }
}
