/*
 * Returns the app-private SharedPreferences file, always opened under the same name.
 */
package com.calvolor.workforce.persistance;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {

    public static final String FILE_NAME = "ex-shared-pref";

    public static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
