/*
 * Static store of SMB share credentials keyed by path, kept in the SMB table that SMBDBHelper
 * creates. Each public method calls initDB before touching the database. initDB lazily builds the
 * helper from the application context and caches one writable database in static fields shared by
 * all calls. Writes run inside a transaction that commits only if the statement completes.
 * updateItemInfo first asks isItemExist and falls back to addItem, so it acts as an upsert on
 * path.
 */
package com.oppo.oppomediacontrol.data.smb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.model.McDevice;
import com.oppo.oppomediacontrol.model.NamePassPair;

import java.util.List;

public class SMBDBManager {
    private final static String TAG = "SMBDBManager";
    /**
     * Set together with db on the first initDB call and then reused by every later call.
     */
    private static SMBDBHelper smbDBHelper = null;
    private static SQLiteDatabase db = null;

    /**
     * Returns the credentials of the first row whose path equals the argument. Returns null when
     * path is null or no row matches. If several rows share the path, only the first row the
     * cursor yields is read.
     */
    public static NamePassPair getUserNameAndPassword(String path) {
        String sql = null;
        Cursor cursor = null;
        NamePassPair namePassPair = null;

        Log.i(TAG, "<getUserNameAndPassword> smbMnt = " + path);

        if (path == null) {
            return namePassPair;
        }

        initDB();

        sql = "SELECT * FROM SMB WHERE path=?";
        cursor = db.rawQuery(sql, new String[] { path });
        String userName = null;
        String pass = null;
        if (cursor.moveToNext()) {
            namePassPair = new NamePassPair();
            // Columns are looked up by name, so the result does not depend on the column order
            // that SELECT * returns.
            userName = cursor.getString(cursor.getColumnIndex("userName"));
            pass = cursor.getString(cursor.getColumnIndex("password"));
            namePassPair.setUserName(userName);
            namePassPair.setPassword(pass);
        }
        cursor.close();

        return namePassPair;
    }

    /**
     * Inserts one row without checking for an existing path. Calling it twice for the same path
     * leaves two rows, and getUserNameAndPassword then reads only the first.
     */
    public static void addItem(McDevice device) {
        if (device == null) {
            Log.w(TAG, "<addItem> smbDevice = null");
            return ;
        }

        // The password is logged as a fixed mask while the other fields appear as they are.
        Log.i(TAG, "<addItem> " + String.format("(%s, %s, %s, %s)",
                                                device.getName(),
                                                device.getPath(),
                                                device.getUserName(),
                                                "***"));

        initDB();

        db.beginTransaction();

        try {
            // The null first value lets AUTOINCREMENT assign _id. The four bound values follow the
            // table's column order: name, path, userName, password.
            db.execSQL("INSERT INTO SMB VALUES(null, ?, ?, ?, ?)", new Object[] {
                           device.getName(),
                           device.getPath(),
                           device.getUserName(),
                           device.getPassword()
                       });

            // Without this mark, endTransaction in the finally block rolls the insert back.
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }

    }

    /**
     * For an existing path, only userName and password are rewritten and the stored name stays
     * unchanged. Every row with that path gets the new values, so two duplicate rows for path X
     * would both be updated.
     */
    public static void updateItemInfo(McDevice device) {

        if (device == null) {
            Log.w(TAG, "<updateItemInfo> smbDevice = null");
            return ;
        }

        Log.i(TAG, "<updateItemInfo> " + String.format("(%s, %s, %s, %s)",
                                                device.getName(),
                                                device.getPath(),
                                                device.getUserName(),
                                                "***"));

        initDB();

        if (isItemExist(device)) {
            db.beginTransaction();

            try {
                db.execSQL("UPDATE SMB SET userName=?, password=? WHERE path=?", new Object[] {
                               device.getUserName(),
                               device.getPassword(),
                               String.valueOf(device.getPath())
                           });

                db.setTransactionSuccessful();

            } finally {
                db.endTransaction();

            }

        } else {
            addItem(device);
        }
    }

    /**
     * Returns true when at least one row has the device's path. The cursor is closed on both
     * branches before the result is returned.
     */
    public static boolean isItemExist(McDevice device) {
        String sql = null;
        Cursor cursor = null;
        boolean is_exist = false;

        if (device == null) {
            Log.w(TAG, "<isItemExist> smbDevice = null");
            return false;
        }

        Log.i(TAG, "<isItemExist> " + String.format("(%s, %s, %s, %s)",
                                                device.getName(),
                                                device.getPath(),
                                                device.getUserName(),
                                                "***"));

        initDB();

        sql = "SELECT * FROM SMB where path=?";
        cursor = db.rawQuery(sql, new String[] { String.valueOf(device.getPath()) });

        if (cursor.moveToNext()) {
            cursor.close();
            is_exist = true;
        } else {
            cursor.close();
            is_exist = false;
        }
        return is_exist;
    }

    /**
     * Each element goes through addItem, so each insert commits in its own transaction. Null
     * elements are skipped with a warning instead of stopping the loop, and an empty list inserts
     * nothing.
     */
    public static void addItems(List<McDevice> smbDeviceList) {

        if (smbDeviceList == null) {
            Log.w(TAG, "<addItems> smbDeviceList = null");
            return ;
        }

        initDB();

        int i = 0;
        int deviceCount = smbDeviceList.size();
        Log.i(TAG, "<addItems> deviceCount = " + deviceCount);
        for (; i < deviceCount; i++) {
            addItem(smbDeviceList.get(i));
        }
    }

    /**
     * Removes every row but keeps the table. With AUTOINCREMENT, later inserts keep counting from
     * the highest _id already used rather than restarting.
     */
    public static void deleteAllItem() {

        Log.i(TAG, "<deleteAllItem> start");

        initDB();
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM SMB");
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();

        }

    }

    /**
     * Only smbDBHelper is tested because db is always assigned right after it. getWritableDatabase
     * runs SMBDBHelper.onCreate when the database file does not exist yet.
     */
    private static void initDB() {
        Log.i(TAG, "<initDB> start");

        if (smbDBHelper == null) {
            smbDBHelper = new SMBDBHelper(ApplicationManager.getInstance());
            db = smbDBHelper.getWritableDatabase();
        }
    }

}
