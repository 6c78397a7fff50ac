/*
 * Opens a SQLite database named SMB at schema version 1. On first creation it builds one table,
 * also named SMB, where each row holds a name, path, user name and password under an
 * auto-incremented _id.
 */
package com.oppo.oppomediacontrol.data.smb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SMBDBHelper extends SQLiteOpenHelper {
    private static final String dbName = "SMB";
    private static final int DATABASE_VERSION = 1;
    private final static String TAG = "SMBDBHelper";

    public SMBDBHelper(Context context) {
        super(context, dbName, null, DATABASE_VERSION);

        Log.i(TAG, "<SMBDBHelper> dbName = " + dbName);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "<onCreate> start");

        // The table name reuses dbName, so the SMB literal in the manager's queries must match it.
        // The column order here also fixes the positional order that a VALUES insert must follow.
        String query = "CREATE TABLE " + dbName + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                       + "name VARCHAR, path VARCHAR, userName VARCHAR, password VARCHAR)";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "<onUpgrade> start");
    }
}
