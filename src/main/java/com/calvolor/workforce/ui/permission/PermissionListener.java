/*
 * Told how the user answered a runtime permission request.
 */
package com.calvolor.workforce.ui.permission;

public interface PermissionListener {
    void permissionGranted(String permission);

    void permissionDenied(String permission);

    void permissionForeverDenied(String permission);
}
