/*
 * Subclasses must implement onGranted. onDenied does nothing unless overridden, and it receives
 * the permissions that were not granted.
 */
package ph.talrolor.dslr.permissions;

import android.content.Context;

import java.util.ArrayList;

/** The outcome of PermissionHelper.check. */
public abstract class PermissionCallback {
    public abstract void onGranted();

    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }
}
