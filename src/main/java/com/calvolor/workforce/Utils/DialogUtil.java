/*
 * Confirmation dialogs: OK alone, OK and Cancel, two named buttons, and the remove confirmation
 * that calls a RemoveCallback with the position to remove.
 */
package com.calvolor.workforce.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.json.JSONException;

/**
 * Every dialog built here is non-cancelable, since each path ends in a builder with
 * setCancelable(false). The user must press a button to leave it, and back or an outside tap does
 * nothing.
 */
public class DialogUtil {

    /**
     * onRemove may throw JSONException. openRemoveConfirmationDialog catches and logs it, so a
     * failing removal leaves no error on screen.
     */
    public interface RemoveCallback {
        void onRemove(int position) throws JSONException;
    }

    public static AlertDialog okWithListener(Context context, String message, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", listener)
                .setCancelable(false).show();
    }

    /**
     * Shows OK with the given listener and Cancel with none, so Cancel only closes the dialog.
     */
    public static AlertDialog okButtonWithListener(Context context, String message, DialogInterface.OnClickListener listener) {
        return twoButtonWithListener(context, message, listener, null);
    }

    public static AlertDialog twoButtonWithListener(Context context, String message, DialogInterface.OnClickListener okListener,
                                                    DialogInterface.OnClickListener cancelListener) {
        // The arguments are passed in reverse order because twoButtonWithTextListener takes the
        // negative button first. "Cancel" and cancelListener go to the negative side, "OK" and
        // okListener to the positive side.
        return twoButtonWithTextListener(context, message, "Cancel", "OK", cancelListener, okListener);
    }

    /**
     * The first text and listener are the negative button's, the second the positive button's.
     */
    public static AlertDialog twoButtonWithTextListener(Context context, String message, String negative, String positive,
                                                        DialogInterface.OnClickListener negativeListener,
                                                        DialogInterface.OnClickListener positiveListener) {
        return new AlertDialog.Builder(context).setMessage(message).setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener).setCancelable(false).show();
    }

    /**
     * position is final so the click handler can hand it to onRemove. The callback runs only on
     * OK, and Cancel has no listener, so it just closes the dialog.
     */
    public static AlertDialog openRemoveConfirmationDialog(final int position, Context context, final RemoveCallback callback) {
        return twoButtonWithListener(context, "Are you sure you want to remove this?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    callback.onRemove(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }
}
