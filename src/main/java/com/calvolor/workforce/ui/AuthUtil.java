/*
 * Checks whether a user's mobile number is verified and, if it is not, replaces the current
 * activity with the phone verification screen, flagging it as incomplete.
 */
package com.calvolor.workforce.ui;

import android.app.Activity;
import android.content.Intent;

import com.calvolor.workforce.models.User;

public class AuthUtil {

    public static final String INCOMPLETE_FLAG = "incomplete_flag";
    public static final String REG_FLAG = "false";

    public static boolean handleIncompleteUserInformation(Activity activity, User user) {
        // The match is exact and case-sensitive; returning true tells the caller the activity has
        // already been finished.
        if (!user.getMobile_verified().equals("yes")) {
            Intent intent = new Intent(activity, VerifyPhoneScreen.class);
            intent.putExtra(INCOMPLETE_FLAG, true);
            activity.startActivity(intent);
            activity.finish();
            return true;
        }
        return false;
    }
}
