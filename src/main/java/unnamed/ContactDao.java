package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * The contact sync's own database: the service packages with the account (cid, device id) they
 * run for, the failed tasks kept for retry, and the friend-list version held per account.
 * Device ids and task data are stored encoded (TextCodec).
 */
public class ContactDao extends SQLiteOpenHelper {
    private static final String SERVICE = "service_info";
    private static final String TASK = "task_info";
    private static final String VERSION = "version_info";

    ContactDao(Context context) {
        super(context, "cms_contact.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + SERVICE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT,"
                + " my_cid TEXT, device_id TEXT, country_code TEXT, type INTEGER, version INTEGER)");
        db.execSQL("CREATE TABLE " + TASK + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,"
                + " data1 TEXT, data2 TEXT, result_code INTEGER)");
        db.execSQL("CREATE TABLE " + VERSION + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, cid TEXT,"
                + " type INTEGER, value TEXT, data2 TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /** my_cid and device_id of the stored accounts, newest first. */
    public Cursor queryAccount() {
        return getReadableDatabase().query(SERVICE, new String[] {"my_cid", "device_id"},
                "my_cid IS NOT NULL AND my_cid != ''", null, null, null, "_id DESC");
    }

    /** The packages registered as running the contact service (type 1). */
    public Cursor queryServicePackages() {
        return getReadableDatabase().query(SERVICE, new String[] {"package_name"}, "type=?",
                new String[] {"1"}, null, null, null);
    }

    public Cursor queryServiceInfo(String packageName) {
        return getReadableDatabase().query(SERVICE, new String[] {"my_cid"}, "package_name=?",
                new String[] {packageName}, null, null, null);
    }

    public void insertServiceInfo(ContactInfo info) {
        getWritableDatabase().insert(SERVICE, null, serviceValues(info));
    }

    /** Updates the package's rows; the account columns only when the info carries a cid. */
    public void updateServiceInfo(ContactInfo info) {
        ContentValues values = serviceValues(info);
        if (StringUtils2.isBlank(info.getPhone())) {
            values.remove("my_cid");
            values.remove("device_id");
            values.remove("country_code");
        }
        getWritableDatabase().update(SERVICE, values, "package_name=?", new String[] {info.getName()});
    }

    private static ContentValues serviceValues(ContactInfo info) {
        ContentValues values = new ContentValues();
        values.put("package_name", info.getName());
        values.put("my_cid", info.getPhone());
        values.put("device_id", TextCodec.encode(info.getDepartment()));
        values.put("country_code", info.getSignature());
        values.put("type", info.getType());
        values.put("version", info.getTime());
        return values;
    }

    public void removeCids(List<String> cids) {
        SQLiteDatabase db = getWritableDatabase();
        for (String cid : cids) {
            db.delete(SERVICE, "my_cid=?", new String[] {cid});
        }
    }

    /** _id, type, data1 (the cid) and data2 (the encoded ServiceResult) of the stored tasks. */
    public Cursor queryTasks(int type) {
        return getReadableDatabase().query(TASK, new String[] {"_id", "type", "data1", "data2"}, "type=?",
                new String[] {String.valueOf(type)}, null, null, "_id");
    }

    /** The task's ServiceResult as JSON, or null. */
    public String queryTaskData(String cid, int type) {
        try (Cursor cursor = getReadableDatabase().query(TASK, new String[] {"data2"}, "data1=? AND type=?",
                new String[] {cid, String.valueOf(type)}, null, null, null)) {
            return cursor.moveToFirst() ? TextCodec.decode(cursor.getString(0)) : null;
        }
    }

    public void insertTask(SessionInfo2 task) {
        ContentValues values = new ContentValues();
        values.put("type", task.getSdkVersion());
        values.put("data1", task.getLabel());
        values.put("data2", TextCodec.encode(new ServiceResult(task.getSignature(), task.getResultMessage()).toJson()));
        values.put("result_code", task.getResultCode());
        getWritableDatabase().insert(TASK, null, values);
    }

    public void updateTask(String cid, int type, int resultCode, String data) {
        ContentValues values = new ContentValues();
        values.put("data2", TextCodec.encode(data));
        values.put("result_code", resultCode);
        getWritableDatabase().update(TASK, values, "data1=? AND type=?", new String[] {cid, String.valueOf(type)});
    }

    public void updateTaskData(long id, String data) {
        ContentValues values = new ContentValues();
        values.put("data2", TextCodec.encode(data));
        getWritableDatabase().update(TASK, values, "_id=?", new String[] {String.valueOf(id)});
    }

    /** Drops the finished task: by id, or (id 0) by cid and type. */
    public void finishTask(long id, String cid, int type) {
        if (id > 0) {
            getWritableDatabase().delete(TASK, "_id=?", new String[] {String.valueOf(id)});
        } else {
            getWritableDatabase().delete(TASK, "data1=? AND type=?", new String[] {String.valueOf(cid), String.valueOf(type)});
        }
    }

    /** value (the number of friends) and data2 (the version) held for the account. */
    public Cursor queryVersion(String cid, int type) {
        return getReadableDatabase().query(VERSION, new String[] {"value", "data2"}, "cid=? AND type=?",
                new String[] {String.valueOf(cid), String.valueOf(type)}, null, null, null);
    }

    /** Keeps the version the downloaded friend list came with (the one asked for if it has none). */
    public void saveContactList(ContactListResponse response, String cid, String version) {
        String newVersion = StringUtils2.isEmpty(response.getVersion()) ? version : response.getVersion();
        ContentValues values = new ContentValues();
        values.put("cid", cid);
        values.put("type", 1);
        values.put("value", String.valueOf(response.getContacts().size()));
        values.put("data2", newVersion);
        SQLiteDatabase db = getWritableDatabase();
        if (db.update(VERSION, values, "cid=? AND type=1", new String[] {String.valueOf(cid)}) == 0) {
            db.insert(VERSION, null, values);
        }
    }
}
