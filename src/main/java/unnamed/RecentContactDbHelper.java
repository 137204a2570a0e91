/*
 * Creates and upgrades a SQLite database holding two contact tables. One holds group contacts; the
 * other holds recent contacts with call direction, counts, duration and a received_status flag.
 * getInstance keeps one shared helper built from the first Context given, though the public
 * constructor also allows separate instances. onCreate builds the version 3 schema directly,
 * onUpgrade brings older files to version 3, and onDowngrade only logs.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecentContactDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "remote_group_recent.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade for existing files; new installs go
     * straight to onCreate.
     */
    private static final int VERSION = 3;
    private static RecentContactDbHelper instance;

    /**
     * Later calls ignore their context argument and return the first instance.
     */
    public static synchronized RecentContactDbHelper getInstance(Context context) {
        if (null == instance) {
            instance = new RecentContactDbHelper(context);
        }
        return instance;
    }

    public RecentContactDbHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeated run harmless; phoneNumber is the only column declared not
        // null, and neither table declares a primary key.
        db.execSQL("CREATE TABLE IF NOT EXISTS remote_group_contact("
                + "contactId text,"
                + "displayName text,"
                + "phoneNumber text not null,"
                + "phontoUri text,"
                + "sort_key text,"
                + "first_letter text,"
                + "active_jid text,"
                + "addedTime text,"
                + "addedTimeString text,"
                + "data0 INTEGER,"
                + "data1 INTEGER,"
                + "data2 INTEGER,"
                + "data3 text,"
                + "data4 text," + "data5 text" + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS remote_recent_contact("
                + "contactId text,"
                + "displayName text,"
                + "phoneNumber text not null,"
                + "phontoUri text,"
                + "sort_key text,"
                + "first_letter text,"
                + "active_jid text,"
                + "addedTime text,"
                + "addedTimeString text,"
                + "call_in_or_out INTEGER,"
                + "call_no_reply_count INTEGER,"
                + "unreceived_count INTEGER,"
                + "call_duration INTEGER,"
                + "data0 INTEGER,"
                + "data1 INTEGER,"
                + "data2 INTEGER,"
                + "data3 text,"
                + "data4 text,"
                + "data5 text,"
                + "received_status INTEGER  DEFAULT 0 " + ")");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.warn("DatabaseHelper", "DataBase onDowngrade oldVersion=" + oldVersion + "newVersion=" + newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.info("DatabaseHelper", "DataBase onUpgrade oldVersion=" + oldVersion + "newVersion=" + newVersion);
        // One branch covers both version 1 and version 2 files.
        if (oldVersion < 3) {
            // Has no IF EXISTS, so it expects the cache table to be present in every file below
            // version 3.
            db.execSQL("drop table remote_group_contact_cache_tocloud");
            // On upgraded files received_status defaults to 1 for existing and new rows, while
            // tables built by onCreate default it to 0.
            db.execSQL("alter TABLE remote_recent_contact add COLUMN received_status INTEGER  DEFAULT 1 ");
        }
    }

}
