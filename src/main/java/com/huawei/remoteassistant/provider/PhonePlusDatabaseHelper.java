/*
 * Owns the single SQLite database behind PhonePlusProvider. A lazy holder creates the one helper.
 * acquire and release share one open database through a reference count, so it closes only when
 * the last user releases it. Schema version 2 creates three tables and drops three older ones on
 * upgrade.
 */
package com.huawei.remoteassistant.provider;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import unnamed.AppContext;
import unnamed.Logger2;

public final class PhonePlusDatabaseHelper extends SQLiteOpenHelper {

    /**
     * The holder class loads on the first getInstance call, so the helper is built then, and
     * AppContext must already hold a context.
     */
    private static class InstanceHolder {
        private static PhonePlusDatabaseHelper INSTANCE = new PhonePlusDatabaseHelper();
    }

    public static PhonePlusDatabaseHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SQLiteDatabase database;
    /**
     * Counts outstanding acquire calls; every acquire must be paired with exactly one release.
     */
    private int openCount = 0;

    /**
     * Example: two acquires raise the count to 2; the first release leaves the database open at 1,
     * and the second closes it at 0.
     */
    public synchronized void release() {
        --openCount;
        if (0 == openCount) {
            database.close();
        }
    }

    /**
     * The database is opened only when the count is 0; later callers share the same object.
     */
    public synchronized SQLiteDatabase acquire() {
        if (0 == openCount) {
            database = getWritableDatabase();
        }
        ++openCount;
        return database;
    }

    private PhonePlusDatabaseHelper() {
        super(AppContext.getInstance().getAppContext(), "PhonePlus.db", null, 2);
        Logger2.debug("PhonePlusDatabaseHelper", "context=" + AppContext.getInstance().getAppContext().toString());
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS phoneplus_feature("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "package_name TEXT, "
                + "my_cid TEXT, "
                + "my_domain TEXT, "
                + "device_id TEXT, "
                + "country_code TEXT, "
                + "service_token TEXT, "
                + "cms_version INTEGER, "
                + "status INTEGER, "
                + "uid TEXT, "
                + "uid_service_token TEXT, "
                + "device_token TEXT, "
                + "account_name TEXT, "
                + "account_type TEXT, "
                + "device_type TEXT, "
                + "data1 TEXT, "
                + "data2 TEXT )");

        db.execSQL("CREATE TABLE IF NOT EXISTS phoneplus_setting("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "type INTEGER, "
                + "value TEXT, " + "data1 TEXT, "
                + "data2 TEXT )");

        db.execSQL("CREATE TABLE IF NOT EXISTS phoneplus_task("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "type INTEGER, "
                + "data1 TEXT, " + "data2 TEXT, "
                + "data3 TEXT )");
    }

    /**
     * Upgrading from version 1 removes tables the current schema no longer creates; a fresh
     * install goes through onCreate instead.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            db.execSQL("drop table phoneplus_contacts");
            db.execSQL("drop table phoneplus_mimetypes");
            db.execSQL("drop table cloud_cards_data");
        }
    }
}
