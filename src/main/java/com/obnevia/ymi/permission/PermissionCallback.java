package com.obnevia.ymi.permission;

/**
 * Told whether the user granted the permissions that {@link PermissionManager} asked for.
 */
public interface PermissionCallback {

    /** Every permission is granted. */
    void onGranted();

    /** The user refused this permission. */
    void onDenied(String permission);
}
