/*
 * Base activity that asks for runtime permissions and tells a PermissionListener the answer for
 * each: granted, denied, or denied for good when the system would show no rationale any more.
 */
package com.calvolor.workforce.ui.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.calvolor.workforce.Utils.DialogHelper;
import com.calvolor.workforce.ui.Types.ExBoxActivity;

/**
 * Holds one listener at a time. Each askForPermissions call replaces it, so the result of an
 * earlier pending request reaches the latest caller.
 */
public abstract class BaseAppCompatPermissionActivity extends ExBoxActivity {

    /**
     * Marks this class's requests; results with other codes are left to the superclass.
     */
    private static final int PERMISSION_REQUEST = 4321;

    private PermissionListener permissionListener;

    /**
     * True only if every permission is held, and an empty array gives true. The given context is
     * checked, which need not be this activity.
     */
    public boolean isPermissionsGranted(Context context, String[] permissions) {
        for (String permission : permissions)
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    public void askForPermissions(String[] permissions, PermissionListener listener) {
        // The listener is stored before the request, since the result arrives later through
        // onRequestPermissionsResult.
        permissionListener = listener;
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST || permissionListener == null)
            return;
        // Makes one callback per requested permission, in request order. A missing grant result
        // counts as refused. A refusal for which a rationale would still be shown can be asked
        // again, so it is an ordinary denial.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults.length > i && grantResults[i] == PackageManager.PERMISSION_GRANTED)
                permissionListener.permissionGranted(permissions[i]);
            else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]))
                permissionListener.permissionDenied(permissions[i]);
            else
                permissionListener.permissionForeverDenied(permissions[i]);
        }
    }

    /**
     * Explains the message, then opens the app's page in the system settings.
     */
    public void openSettingsApp(final Context context, String message) {
        // Only the Settings button opens the settings page. The intent names this app's package,
        // so the system shows this app's details.
        DialogHelper.showOkButtonDialog(context, "Permission Denied", message, "Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null));
                // The given context must be able to start activities.
                context.startActivity(intent);
            }
        }, false);
    }
}
