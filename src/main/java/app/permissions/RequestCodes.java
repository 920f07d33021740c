/*
 * Holds the permission request code and a helper that forwards to Activity.requestPermissions with
 * the arguments reordered.
 */
package app.permissions;

import android.app.Activity;

/**
 * Permission request codes; MainActivity.onRequestPermissionsResult handles code 1 (phone state).
 */
public final class RequestCodes {
    public static int permission = 1;

    public static void requestPermissions(int code, Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, code);
    }
}
