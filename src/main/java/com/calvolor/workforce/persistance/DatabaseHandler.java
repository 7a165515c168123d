/*
 * Opens the app's SQLite database at schema version 1, creating on first open a rec_search table
 * whose key column is unique and whose json column holds text; onUpgrade does nothing.
 */
package com.calvolor.workforce.persistance;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ex-box-db";
    private static final int VERSION = 1;


    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String recentSearches = "create table rec_search (key text unique,json text)";

        db.execSQL(recentSearches);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
