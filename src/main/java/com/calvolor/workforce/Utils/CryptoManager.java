/*
 * Gives the app's preferences: the same file as SharedPrefs, so that the stored user ("user_",
 * "user_data"), the push token and the first-run flag are read, written and removed in one place.
 */
package com.calvolor.workforce.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CryptoManager {

    private final Context context;

    private CryptoManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CryptoManager getInstance(Context context) {
        return new CryptoManager(context);
    }

    public SharedPreferences getPrefs() {
        return SharedPrefs.getSharedPreference(context);
    }
}
