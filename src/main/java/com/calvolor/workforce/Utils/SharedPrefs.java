/*
 * Opens a private preferences file separate from DataShared's, returning either the preferences or
 * a new editor on them.
 */
package com.calvolor.workforce.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Helper util class for SharedPreference
 */
public class SharedPrefs {

    private static final String FILE_NAME = "exbox_data";

    public static SharedPreferences getSharedPreference(Context context){
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call gives a new editor, whose edits take effect only after apply or commit.
     */
    public static SharedPreferences.Editor getEditor(Context context){
        return getSharedPreference(context).edit();
    }
}
