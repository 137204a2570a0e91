/*
 * Keeps a list of recent contacts in the remote_recent_contact SQLite table through the shared
 * RecentContactDbHelper singleton. Most public methods lock that helper, open a handle, query the
 * table sorted by sort_key or addedTime, and close the cursor and handle before returning. A row
 * is found by scanning the whole cursor and comparing the caller's phone number with column 2
 * after TextCodec.decode. The matching row's column 19 or column 7 then becomes the rowid or
 * addedTime argument of an update or delete. insertOrUpdate inserts or refreshes a row, then uses
 * getLatestContact and deleteContact to drop the oldest row once there are more than 15.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the "remote_recent_contact" table. Every public method takes the lock on the shared
 * RecentContactDbHelper, opens its own database handle and closes it before returning. Rows are matched
 * by phone number compared in Java, not in SQL.
 */
public final class RecentContactTable implements BaseColumns {

    /**
     * Updates the row whose phone number matches the contact, using that row's column 19 as the
     * rowid. The caller may pass a null db, and a writable handle is then opened from helper.
     * Either way the handle is closed in finally, so a caller must not use db after this returns.
     * This method takes no lock itself; the callers in this class hold the helper lock around it.
     */
    public static void updateRow(SQLiteDatabase db, String tableName, ContentValues whereValue, String whereClause, ContactItem contact, RecentContactDbHelper helper) {
        Cursor cursor = null;
        try {
            if (db == null) {
                db = helper.getWritableDatabase();
            }
            // 查询
            cursor = db.query("remote_recent_contact",
                    ContactTableColumns.getProjection(), null, null, null,
                    null, "sort_key COLLATE LOCALIZED asc");
            // Stays empty when no row matches. The update then runs with rowid='', which matches
            // no integer rowid, so no row changes.
            String rid = "";
            // Phone numbers are compared in Java after decoding, so every row is read until a
            // match is found.
            while (cursor.moveToNext()) {
                String number = cursor.getString(2);
                number = TextCodec.decode(number);
                // TextUtils.isEmpty also covers null. When decoding gives nothing, the raw stored
                // value is compared instead.
                if (android.text.TextUtils.isEmpty(number)) {
                    number = cursor.getString(2);
                }
                // The comparison ignores case, and the first match in sort_key order wins.
                // contact.getPhoneNumber() must not be null or this throws a NullPointerException.
                if (contact.getPhoneNumber().equalsIgnoreCase(number)) {
                    rid = cursor.getString(19);
                    break;
                }
            }
            // 更新
            int res = db.update(tableName, whereValue, "rowid=? ", new String[]{rid});
            if (-1 == res) {
                Logger2.warn("RecentContactTable", "更新失败，打印错误日志");
            }
        } catch (SQLiteException e) {
            Logger2.error("RecentContactTable", "SQLiteException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }

    }

    /**
     * 记录超过15条时，获得最早添加的最近联系人
     *
     * @return 最早添加的联系人，不超过15条或出错时为null
     */
    public static ContactItem getLatestContact() {
        // This obtains the context from getApp().getBaseContext(), while the other methods use
        // getContext(); either way the helper is a singleton and serves as the lock.
        final RecentContactDbHelper helper = RecentContactDbHelper.getInstance(AppContext
                .getInstance().getApp().getBaseContext());
        synchronized (helper) {
            SQLiteDatabase db = null;
            Cursor cursor;
            ContactItem contact = null;

            try {
                db = helper.getReadableDatabase();
                // Ascending addedTime puts the earliest-added row first, so reading only the first
                // row yields the oldest contact.
                cursor = db.query("remote_recent_contact",
                        ContactTableColumns.getProjection(), null, null, null,
                        null, "addedTime");
            } catch (SQLiteException sqError) {
                // If the query fails, the handle is closed and null is returned, the same result
                // as the "15 or fewer" case.
                if (null != db) {
                    db.close();
                }
                return null;
            }
            if (null != cursor) {
                int count = cursor.getCount();
                if (0 != count) {
                    // For example, with 15 rows the method returns null and nothing is trimmed.
                    // With 16 rows it goes on and builds the first, oldest row.
                    if (count <= 15) {
                        // 当联系人数量在此范围内直接退出
                        if (null != db) {
                            db.close();
                        }
                        if (null != cursor) {
                            cursor.close();
                        }
                        return null;
                    }
                    // Any entry of -1 from getColumnIndexes makes the method close the cursor and
                    // handle and return null.
                    int[] idxCol = GroupContactTable.getColumnIndexes(cursor);
                    for (int index = 0; index < idxCol.length; index++) {
                        if (-1 == idxCol[index]) {
                            if (null != cursor) {
                                cursor.close();
                            }
                            if (null != db) {
                                db.close();
                            }
                            return null;
                        }
                    }
                    // 联系人信息
                    if (cursor.moveToNext()) {
                        final RequestBuilder builder = new RequestBuilder();
                        builder.setAppId(cursor.getString(0));
                        builder.setAppName(cursor.getString(1));
                        builder.setSignature(TextCodec.decode(cursor.getString(2)));
                        builder.setSessionId(cursor.getString(3));
                        builder.setUri(cursor.getString(4));
                        builder.setAccessToken(cursor.getString(5));
                        builder.setRefreshToken(TextCodec.decode(cursor.getString(6)));
                        builder.setLocale(cursor.getString(7));
                        builder.setConnectTimeout(cursor.getInt(9));
                        builder.setReadTimeout(cursor.getInt(10));
                        builder.setWriteTimeout(cursor.getInt(11));
                        builder.setRetryCount(cursor.getInt(12));
                        contact = builder.build();
                        String number = cursor.getString(2);
                        number = TextCodec.decode(number);
                        // The phone number is set from the raw column only when decoding yields an
                        // empty value.
                        if (android.text.TextUtils.isEmpty(number)) {
                            contact.setPhoneNumber(cursor.getString(2));
                        }
                    }
                }
                // 关闭资源
                cursor.close();
            }
            // db is non-null here because the query succeeded. When the table is empty, contact is
            // still null.
            db.close();
            return contact;
        }
    }

    /**
     * The method is synchronized on the class and also locks the helper, so concurrent inserts are
     * serialised against every other helper-locked method.
     */
    public static synchronized void insertOrUpdate(ContactItem contact) {
        final RecentContactDbHelper helper = RecentContactDbHelper.getInstance(AppContext.getInstance().getContext());
        synchronized (helper) {
            SQLiteDatabase db = null;
            Cursor cursor = null;

            // Values are built before the handle opens. buildInsertValues may also write a
            // generated sort key back into contact.
            final ContentValues v = buildInsertValues(contact);
            try {
                db = helper.getWritableDatabase();
                cursor = db.query("remote_recent_contact",
                        ContactTableColumns.getProjection(), null, null, null,
                        null, "sort_key COLLATE LOCALIZED asc");
                // rowId is overwritten on each iteration before the check, so after the break it
                // holds the matching row's column 19. When nothing matches, rowId is never used.
                String rowId = "";
                boolean contactExists = false;
                while (cursor.moveToNext()) {
                    String number = cursor.getString(2);
                    rowId = cursor.getString(19);
                    number = TextCodec.decode(number);
                    if (TextUtils.isEmpty(number)) {
                        number = cursor.getString(2);
                    }
                    if (contact.getPhoneNumber().equalsIgnoreCase(number)) {
                        contactExists = true;
                        Logger2.info("RecentContactTable", "此联系人存在");
                        break;
                    }
                }
                // An existing contact keeps its row. Only addedTime, call_in_or_out and phontoUri
                // change, which moves the row to newest in addedTime order.
                if (contactExists) {
                    Logger2.debug("RecentContactTable", "cursor.getCount() >0");
                    db.update("remote_recent_contact", buildUpdateValues(contact), "rowid = ?", new String[]{rowId});
                    Logger2.debug("RecentContactTable", "db.update");
                } else {
                    Logger2.debug("RecentContactTable", "cursor.getCount() <=0");
                    Logger2.debug("RecentContactTable", "db.insert");
                    // SQLiteDatabase.insert returns -1 on failure; the failure is only logged.
                    if (-1 == db.insert("remote_recent_contact", null, v)) {
                        Logger2.debug("RecentContactTable", "插入失败");
                    }
                }

            } catch (final SQLiteException sqError) {
                Logger2.error("RecentContactTable", "SQLiteException");
                // On SQLiteException the method returns after finally has run, so the trimming
                // below is skipped. A RuntimeException is logged and trimming still happens.
                return;
            } catch (final RuntimeException cError) {
                Logger2.error("RecentContactTable", "insertRecent CursorWindowAllocationException");
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
                if (null != db) {
                    db.close();
                }
            }
        }

        // Trimming runs after the helper lock is released, because getLatestContact and
        // deleteContact each take it themselves. Each call removes at most one row. For example,
        // an insert that makes 16 rows is followed by deleting the oldest, leaving 15.
        ContactItem cItem = getLatestContact();
        if (cItem != null) {
            deleteContact(cItem);//删除最早添加的联系人

        }
    }

    /**
     * Builds a full row for insertion. phoneNumber and active_jid are stored through
     * TextCodec.encode, which is why every reader decodes column 2 before comparing.
     */
    private static ContentValues buildInsertValues(ContactItem contact) {
        Logger2.warn("RecentContactTable", "insert");
        final ContentValues v = new ContentValues();
        v.put("contactId", contact.getContactId());
        v.put("phoneNumber", TextCodec.encode(contact.getPhoneNumber()));
        v.put("phontoUri", contact.getPhotoUri());
        v.put("displayName", contact.getDisplayName());
        // When the contact has no sort key, one is made from the display name with PinyinUtils and
        // written back into the contact, and first_letter is derived from it.
        if (TextUtils.isEmpty(contact.getSortKey())) {
            contact.setSortKey(PinyinUtils.toPinyin(contact.getDisplayName()));
        }
        v.put("sort_key", contact.getSortKey());
        v.put("first_letter", ContactUtils.getFirstLetter(contact.getSortKey()));
        // addedTime is the current time in milliseconds. It orders the table for trimming and
        // listing, and updateContactName and deleteContact later find rows by matching this value.
        v.put("addedTime", System.currentTimeMillis());
        v.put("call_duration", contact.getCallDuration());
        v.put("addedTimeString", ContactUtils.getCurrentTimeString());
        v.put("call_in_or_out", contact.getCallInOrOut());
        v.put("call_no_reply_count", contact.getCallNoReplyCount());
        v.put("unreceived_count", contact.getUnreceivedCount());
        v.put("active_jid", TextCodec.encode(contact.getActiveJid()));
        v.put("received_status", contact.getReceivedStatus());
        return v;
    }

    /**
     * Holds only the two columns to change, so an update with these values leaves every other
     * column of the row as it was. active_jid is encoded the same way as on insert.
     */
    private static ContentValues buildReceivedStatusValues(ContactItem contact) {
        final ContentValues v = new ContentValues();
        v.put("received_status", contact.getReceivedStatus());
        v.put("active_jid", TextCodec.encode(contact.getActiveJid()));
        return v;
    }

    /**
     * first_letter is taken from the contact as given, whereas on insert it is derived from the
     * sort key.
     */
    private static ContentValues buildNameValues(ContactItem contact) {
        final ContentValues v = new ContentValues();
        v.put("displayName", contact.getDisplayName());
        v.put("phontoUri", contact.getPhotoUri());
        v.put("sort_key", contact.getSortKey());
        v.put("first_letter", contact.getFirstLetter());
        return v;
    }

    /**
     * Holds only unreceived_count, so an update with these values changes just that column.
     */
    private static ContentValues buildUnreceivedCountValues(ContactItem contact) {
        final ContentValues v = new ContentValues();
        v.put("unreceived_count", contact.getUnreceivedCount());
        return v;
    }


    /**
     * Holds the values used when an existing contact is added again. Refreshing addedTime keeps
     * the row from being chosen as oldest by getLatestContact.
     */
    private static ContentValues buildUpdateValues(ContactItem contact) {
        Logger2.warn("RecentContactTable", "insert");
        final ContentValues v = new ContentValues();
        v.put("addedTime", System.currentTimeMillis());
        v.put("call_in_or_out", contact.getCallInOrOut());
        v.put("phontoUri", contact.getPhotoUri());
        return v;
    }

    /*修改联系人接收状态*/
    public static void updateContactReceivedStatusAndJid(ContactItem contact) {
        Logger2.warn("RecentContactTable", "updateContactReceivedStatusAndJID");
        final RecentContactDbHelper helper = RecentContactDbHelper.getInstance(AppContext.getInstance().getContext());
        synchronized (helper) {
            // This handle is closed inside updateRow's finally, so it must not be used after that
            // call.
            SQLiteDatabase db = helper.getWritableDatabase();
            // The row is chosen by phone number inside updateRow; received_status and the encoded
            // active_jid are written to it.
            updateRow(db, "remote_recent_contact", buildReceivedStatusValues(contact), "displayName=?", contact, helper);
        }
    }

    /*修改联系人未接收数*/
    public static void updateContactUnReceivedCount(ContactItem contact){
        Logger2.warn("RecentContactTable", "updateContactUnReceivedCount");
        final RecentContactDbHelper helper = RecentContactDbHelper.getInstance(AppContext.getInstance().getContext());
        synchronized (helper) {
            // Opened under the lock and closed by updateRow.
            SQLiteDatabase db = helper.getWritableDatabase();
            // Only unreceived_count of the row matching the contact's phone number is written.
            updateRow(db, "remote_recent_contact", buildUnreceivedCountValues(contact), "displayName=?", contact, helper);
        }
    }

    /**
     * Renames a contact. The query is narrowed to rows whose displayName equals oriName, and the
     * phone number picks among those. There is no break, so the last matching row's column 7 is
     * used. The update then targets every row whose addedTime equals that value.
     */
    public static void updateContactName(ContactItem contact, String oriName) {
        Logger2.warn("RecentContactTable", "updateContactName");
        final RecentContactDbHelper helper = RecentContactDbHelper.getInstance(AppContext.getInstance().getContext());
        synchronized (helper) {
            final ContentValues v = buildNameValues(contact);
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getWritableDatabase();
                // 查询
                cursor = db.query("remote_recent_contact",
                        ContactTableColumns.getProjection(), "displayName=? ", new String[]{oriName}, null,
                        null, "sort_key COLLATE LOCALIZED asc");
                // Stays empty if no row matches. addedTime=? with '' then matches no row holding a
                // numeric time, so nothing is updated.
                String aTime = "";
                while (cursor.moveToNext()) {
                    String number = cursor.getString(2);
                    number = TextCodec.decode(number);
                    if (android.text.TextUtils.isEmpty(number)) {
                        number = cursor.getString(2);
                    }
                    if (contact.getPhoneNumber().equalsIgnoreCase(number)) {
                        aTime = cursor.getString(7);
                    }
                }
                // 更新
                int res = db.update("remote_recent_contact", v, "addedTime=? ", new String[]{aTime});
                if (-1 == res) {
                    Logger2.warn("RecentContactTable", "更新失败，打印错误日志");
                }
            } catch (SQLiteException e) {
                Logger2.error("RecentContactTable", "SQLiteException");
            } finally {

                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Returns contacts newest first, using the full projection. The result is null, not an empty
     * list, when the table is empty, a checked column is missing or the query throws
     * SQLiteException, so callers must test for null.
     */
    public static ArrayList<ContactItem> getAllContacts() {
        final RecentContactDbHelper helper = RecentContactDbHelper.getInstance(AppContext.getInstance().getContext());
        synchronized (helper) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            ArrayList<ContactItem> contacts = null;
            try {
                db = helper.getReadableDatabase();
                cursor = db.query("remote_recent_contact",
                        ContactTableColumns.getFullProjection(), null, null, null,
                        null, "addedTime desc");
                if (cursor != null) {

                    final int count = cursor.getCount();
                    if (0 != count) {//如果有数据的话
                        int[] idxCol = GroupContactTable.getColumnIndexes(cursor);
                        // 校验列名
                        int index = 0;
                        for (index = 0; index < idxCol.length; index++) {
                            if (-1 == idxCol[index]) {
                                cursor.close();
                                if (db != null) {
                                    db.close();
                                }
                                return null;
                            }
                        }
                        // The list is sized to the row count, and one item is added per row.
                        contacts = new ArrayList<ContactItem>(count);
                        // 联系人信息
                        while (cursor.moveToNext()) {
                            final RequestBuilder builder = new RequestBuilder();
                            builder.setUri(cursor.getString(4));
                            builder.setAccessToken(cursor.getString(5));
                            builder.setRefreshToken(TextCodec.decode(cursor.getString(6)));
                            builder.setAppId(cursor.getString(0));
                            builder.setLocale(cursor.getString(7));
                            builder.setConnectTimeout(cursor.getInt(9));
                            builder.setReadTimeout(cursor.getInt(10));
                            builder.setWriteTimeout(cursor.getInt(11));
                            builder.setRetryCount(cursor.getInt(12));

                            builder.setAppName(cursor.getString(1));
                            builder.setSignature(TextCodec.decode(cursor.getString(2)));
                            builder.setSessionId(cursor.getString(3));
                            // Column 20 is read here only; getLatestContact does not set a
                            // priority.
                            builder.setPriority(cursor.getInt(20));

                            ContactItem cItem = builder.build();
                            String number = cursor.getString(2);
                            number = TextCodec.decode(number);
                            if (android.text.TextUtils.isEmpty(number)) {
                                // As in getLatestContact, the raw column 2 becomes the phone
                                // number only when decoding gives an empty value.
                                cItem.setPhoneNumber(cursor.getString(2));
                            }
                            contacts.add(cItem);
                        }
                    }
                }
            } catch (SQLiteException sqError) {//出现异常
                // Returning from the catch still runs finally, so the cursor and handle are
                // closed.
                return null;
            } finally {
                if (null != cursor) {
                    cursor.close();

                }
                if (null != db) {
                    db.close();
                }
            }
            return contacts;
        }
    }


    /* 获取联系人未接收数目 */
    public static int getUnreceivedCount(ContactItem c) {
        final RecentContactDbHelper helper = RecentContactDbHelper.getInstance(AppContext.getInstance().getContext());
        synchronized (helper) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            int unreceivedCount = 0;
            try {
                db = helper.getReadableDatabase();
                // Rows come newest first, so with several matching rows the newest one's count is
                // returned.
                cursor = db.query("remote_recent_contact",
                        ContactTableColumns.getProjection(), null, null, null,
                        null, "addedTime desc");
            } catch (SQLiteException sqError) {//出现异常
                if (null != db) {
                    db.close();
                }
                // On query failure this returns 0, which cannot be told apart from a contact with
                // no unreceived items.
                return 0;
            }
            if (cursor != null) {
                final int count = cursor.getCount();
                if (0 != count) {//如果有数据的话
                    // Checks that the three named columns exist. The reads below still use the
                    // fixed positions 2 and 11, not these indexes.
                    int[] idxCol = new int[]{cursor.getColumnIndex("displayName"),
                            cursor.getColumnIndex("phoneNumber"),
                            cursor.getColumnIndex("unreceived_count")};
                    // 校验列名
                    int index = 0;
                    for (index = 0; index < idxCol.length; index++) {
                        if (-1 == idxCol[index]) {
                            cursor.close();
                            db.close();
                            return 0;
                        }
                    }

                    // 联系人信息
                    while (cursor.moveToNext()) {
                        String pNumber = cursor.getString(2);
                        pNumber = TextCodec.decode(pNumber);
                        if (android.text.TextUtils.isEmpty(pNumber)) {
                            pNumber = cursor.getString(2);
                        }
                        // The first match returns column 11 at once, after closing the cursor and
                        // handle. When no row matches, the result is 0.
                        if (c.getPhoneNumber().equalsIgnoreCase(pNumber)) {
                            unreceivedCount = cursor.getInt(11);
                            cursor.close();
                            db.close();
                            return unreceivedCount;//获取联系人未接收数
                        }
                    }
                }
                // 关闭资源
                cursor.close();
            }
            // db is non-null here since the query succeeded.
            db.close();

            return unreceivedCount;
        }

    }

    /**
     * Copies the name fields from c2 onto the row found by c's phone number among the rows whose
     * displayName equals c2's. As in updateContactName, the last match's column 7 is used as the
     * addedTime key.
     */
    public static void updateContactNameFrom(ContactItem c, ContactItem c2) {
        Logger2.warn("RecentContactTable", "updateContactName");

        final RecentContactDbHelper helper = RecentContactDbHelper.getInstance(AppContext.getInstance().getContext());
        synchronized (helper) {
            final ContentValues v = buildNameValues(c2);
            SQLiteDatabase db = null;
            Cursor cursor = null;

            try {
                db = helper.getWritableDatabase();

                // 查询
                cursor = db.query("remote_recent_contact",
                        ContactTableColumns.getProjection(), "displayName=?", new String[]{c2.getDisplayName()}, null,
                        null, "sort_key COLLATE LOCALIZED asc");
                // If no row matches, this stays empty and the update changes no rows.
                String aTime = "";
                while (cursor.moveToNext()) {
                    String number = cursor.getString(2);
                    number = TextCodec.decode(number);
                    if (android.text.TextUtils.isEmpty(number)) {
                        number = cursor.getString(2);
                    }
                    if (c.getPhoneNumber().equalsIgnoreCase(number)) {
                        aTime = cursor.getString(7);
                    }

                }

                // 更新
                int res = db.update("remote_recent_contact", v, "addedTime=? ", new String[]{aTime});
                if (-1 == res) {
                    Logger2.warn("RecentContactTable", "更新失败，打印错误日志");
                }
            } catch (SQLiteException e) {
                Logger2.error("RecentContactTable", "SQLiteException");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Passing a null where clause to delete removes every row of the table. The handle is closed
     * in finally.
     */
    public static void clearAll() {
        final RecentContactDbHelper helper = RecentContactDbHelper.getInstance(AppContext
                .getInstance().getContext());
        synchronized (helper) {
            SQLiteDatabase db = null;
            try {
                db = helper.getWritableDatabase();
                db.delete("remote_recent_contact", null, null);
                Logger2.warn("RecentContactTable", "recentcontacttable delete success");
            } catch (SQLiteException sqError) {
                Logger2.warn("RecentContactTable", "recentcontacttable delete success");
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Returns the number of rows deleted, 0 when nothing matched, or -1 if an SQLiteException
     * occurred. Only rows whose displayName equals the contact's are searched.
     */
    public static int deleteContact(ContactItem contact) {
        final RecentContactDbHelper helper = RecentContactDbHelper.getInstance(AppContext
                .getInstance().getContext());
        synchronized (helper) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            int deleteCount = -1;

            try {
                db = helper.getWritableDatabase();
                cursor = db.query("remote_recent_contact",
                        ContactTableColumns.getProjection(), "displayName=?", new String[]{contact.getDisplayName()},
                        null, null, "sort_key COLLATE LOCALIZED asc");
                String aDate = "";
                while (cursor.moveToNext()) {
                    String number = cursor.getString(2);
                    number = TextCodec.decode(number);
                    if (android.text.TextUtils.isEmpty(number)) {
                        number = cursor.getString(2);
                    }
                    //获得该联系人的addedTime,删除时使用
                    if (contact.getPhoneNumber().equals(number)) {
                        aDate = cursor.getString(7);
                        break;
                    }
                }
                // Deletes every row whose addedTime equals the found value. With no match, aDate
                // is '' and nothing is deleted.
                deleteCount = db.delete("remote_recent_contact", "addedTime=?", new String[]{aDate});//删除此联系人
            } catch (SQLiteException sqError) {
                Logger2.warn("RecentContactTable", "deleteOneRecentContact SQLiteException");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return deleteCount;
        }
    }

    /**
     * Loads the whole table through getAllContacts on every call. Both numbers pass through
     * ContactResolver.normalize before a case-insensitive comparison, and the newest matching
     * contact is returned first.
     */
    public static ContactItem findContact(final String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        final List<ContactItem> contacts = getAllContacts();

        if (contacts != null && !contacts.isEmpty()) {
            for (ContactItem item : contacts) {
                if (ContactResolver.normalize(phoneNumber).equalsIgnoreCase(ContactResolver.normalize(item.getPhoneNumber()))) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * A contact counts as received only when its received status is exactly 1. An empty number, no
     * matching contact or any other status gives false.
     */
    public static boolean isContactReceived(final String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        ContactItem item = findContact(phoneNumber);
        if (item != null) {
            return (1 == item.getReceivedStatus());
        } else {
            return false;
        }
    }
}
