/*
 * Alert dialogs with a title, a message and one or two buttons.
 */
package com.calvolor.workforce.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Each method builds the dialog and shows it at once, then returns it, so a caller can keep the
 * reference and dismiss it later.
 */
public class DialogHelper {

    /**
     * A null listener still leaves the button working: pressing it only closes the dialog. With
     * cancelable false, back and outside taps are ignored, so one of the two buttons must be
     * pressed.
     */
    public static AlertDialog showTwoButtonDialog(Context context, String title, String message, String positive,
                                                  String negative, DialogInterface.OnClickListener positiveListener,
                                                  DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, positiveListener).setNegativeButton(negative, negativeListener)
                .setCancelable(cancelable).show();
    }

    public static AlertDialog showOkButtonDialog(Context context, String title, String message, String okText,
                                                 DialogInterface.OnClickListener okListener, boolean cancelable) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(okText, okListener).setCancelable(cancelable).show();
    }

    /**
     * Cancelable and with no OK listener, so back, an outside tap or OK all just close the
     * message.
     */
    public static AlertDialog showMessage(Context context, String title, String message) {
        return showOkButtonDialog(context, title, message, "OK", null, true);
    }
}
