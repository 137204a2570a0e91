/*
 * Stores and looks up group contacts in the remote_group_contact table of the shared database
 * helper, matching rows to contacts by the normalized value of their phone-number column. Every
 * public entry point that opens the database itself synchronizes on the helper singleton, then
 * gets a readable or writable database and closes it before leaving, so calls from different
 * threads run one at a time. The phone column is written through TextCodec.encodeText and read
 * back through decodeText, with the raw stored value used whenever decoding yields nothing. Writes
 * replace a matching row by deleting it by rowid and then inserting fresh values, and reads walk
 * the whole table ordered by sort_key.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * All members are static; the class keeps no state of its own and relies on the helper's lock for
 * ordering between calls.
 */
public final class GroupContactTable implements BaseColumns {

	/**
	 * Accepts either a single ContactItem or a List of them. Returns false for null input, a
	 * SQLiteException, or a failed list insert, which rolls the transaction back. The result of
	 * the single-item helper is ignored.
	 */
	public static boolean insertContacts(Object contactItemlist) {
		if (contactItemlist == null) {
			return false;
		}
		SQLiteOpenHelper sqLiteOpenHelper = RecentContactDbHelper.getInstance(AppContext.getInstance().getContext());
		synchronized (sqLiteOpenHelper) {
			SQLiteDatabase writableDatabase = null;
			try {
				writableDatabase = sqLiteOpenHelper.getWritableDatabase();
				writableDatabase.beginTransaction();
				// An argument that is neither a ContactItem nor a List skips both branches, so the
				// empty transaction is still marked successful and true is returned.
				if (contactItemlist instanceof ContactItem) {
					insertContactObject(contactItemlist, writableDatabase);
				} else if (contactItemlist instanceof List<?>) {
					if (!insertContactList(contactItemlist, writableDatabase)) {
						return false;
					}
				}
				// Marking success is the last step inside try, so any earlier return or exception
				// leaves the transaction unmarked and endTransaction in finally rolls it back.
				writableDatabase.setTransactionSuccessful();
			} catch (SQLiteException ex) {
				Logger2.error("GroupContactTable", "SQLiteException");
				return false;
			} finally {
				if (writableDatabase != null) {
					writableDatabase.endTransaction();
					writableDatabase.close();
				}
			}
			return true;
		}
	}

	/**
	 * Takes an already open database and does not close it; insertContacts calls it inside its
	 * transaction. First every stored row whose phone matches any item in the list is deleted,
	 * then every item is inserted, so an item that was stored before is replaced rather than
	 * duplicated. The argument is cast unchecked to List<ContactItem>, so elements of another type
	 * fail only when iterated.
	 */
	public static boolean insertContactList(Object contactItemlist, SQLiteDatabase writableDatabase) {
		Cursor cursor = null;
		boolean result = true;
		try {
			Logger2.info("GroupContactTable", "insertGroupObject contactItemlist instanceof List<?>");
			cursor = writableDatabase.query(
				"remote_group_contact",
				ContactTableColumns.getColumns(),
				null,
				null,
				null,
				null,
				"sort_key COLLATE LOCALIZED asc"
			);
			if (cursor != null && cursor.getCount() != 0) {
				while(cursor.moveToNext()) {
					// Rows whose phone column decodes to null or empty are compared by their raw
					// stored value instead.
					String originalPhone = TextCodec.decodeText(cursor.getString(2));
					if (TextUtils.isEmpty(originalPhone)) {
						originalPhone = cursor.getString(2);
					}
					// Each stored row is checked against every item; a row matching several items
					// is passed to delete once per match, and later calls find no row with that
					// id.
					for(ContactItem contactItem: (List<ContactItem>)contactItemlist) {
						if (ContactResolver.normalizeNumber(originalPhone).equalsIgnoreCase(ContactResolver.normalizeNumber(contactItem.getPhoneNumber()))) {
							int i = writableDatabase.delete(
								"remote_group_contact",
								"rowid=? ",
								new String[] {
									cursor.getString(0)
								}
							);
							if (i == -1) {
								Logger2.warn("GroupContactTable", "删除失败");
							}
						}
					}
				}
			}				
			// Inserts continue after a failure: with three items where the second insert returns
			// -1, the first and third are written and false is returned, after which
			// insertContacts rolls all three back.
			for(ContactItem contactItem: (List<ContactItem>)contactItemlist) {
				long defaultInsertedRow = writableDatabase.insert(
					"remote_group_contact", 
					null, 
					buildContentValues(contactItem)
				);
				if (-1L == defaultInsertedRow) {
					Logger2.warn("GroupContactTable", "插入失败");
					result = false;
				}
			}
		} catch (SQLiteException ex) {
			Logger2.error("GroupContactTable", "SQLiteException");
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Returns null when the query throws, when any of the 15 expected columns is missing, and also
	 * when the table is empty, because the list is created only after a non-zero count. Otherwise
	 * the list holds one item per row in sort_key order.
	 */
	public static ArrayList<ContactItem> getAllContacts() {
		SQLiteOpenHelper sqLiteOpenHelper = RecentContactDbHelper.getInstance(AppContext.getInstance().getContext());
		synchronized(sqLiteOpenHelper) {
			SQLiteDatabase readableDatabase = null;
			Cursor cursor;
			ArrayList<ContactItem> allContactsWithSameLabel = null;
			try {
				readableDatabase = sqLiteOpenHelper.getReadableDatabase();
				cursor = readableDatabase.query(
					"remote_group_contact",
					ContactTableColumns.getFullColumns(), 
					null,
					null,
					null,
					null,
					"sort_key COLLATE LOCALIZED asc");
			} catch (SQLiteException ex) {
				Logger2.error("GroupContactTable", "query SQLiteException");
				if (readableDatabase != null) {
					readableDatabase.close();
				}
				return null;
			}
			if (cursor != null) {
				int count = cursor.getCount();
				if (count != 0) {
					// Give up if any expected column is missing
					int[] columnIndexes = getColumnIndexes(cursor);
					// The check only confirms that every named column exists; the loop below reads
					// values by fixed positions 0 to 7, not by the looked-up indexes.
					for (int i = 0; i < columnIndexes.length; i++) {
						if (-1 == columnIndexes[i]) {
							cursor.close();
							readableDatabase.close();
							return null;
						}
					}
					allContactsWithSameLabel = new ArrayList<>(count);
					while (cursor.moveToNext()) {
						RequestBuilder builder = new RequestBuilder();
						builder.setAppId(cursor.getString(0));
						builder.setAppName(cursor.getString(1));
						builder.setSignature(TextCodec.decodeText(cursor.getString(2)));
						builder.setSessionId(cursor.getString(3));
						builder.setUri(cursor.getString(4));
						builder.setAccessToken(cursor.getString(5));
						builder.setRefreshToken(TextCodec.decodeText(cursor.getString(6)));
						builder.setLocale(cursor.getString(7));
						ContactItem contact = builder.build();
						// Here column 2 is decoded a second time; when that yields nothing, the
						// raw stored value is set as the phone number of the built item.
						if (TextUtils.isEmpty(TextCodec.decodeText(cursor.getString(2)))) {
							contact.setPhoneNumber(cursor.getString(2));
						}
						allContactsWithSameLabel.add(contact);
					}
				}
				cursor.close();
			}
			readableDatabase.close();
			return allContactsWithSameLabel;
		}
	}

	/**
	 * Produces values holding only active_jid, encoded like the phone column, so an update with
	 * them leaves every other column of the row unchanged.
	 */
	private static ContentValues buildActiveJidValues(ContactItem contactsItem) {
		Logger2.verbose("GroupContactTable", "insert");
		ContentValues c = new ContentValues();
		c.put("active_jid", TextCodec.encodeText(contactsItem.getActiveJid()));
		return c;
	}

	/**
	 * Locates the row by displayName in the query and by normalized phone in findRowId; both must
	 * match. When no row matches, nothing is written, and a SQLiteException is logged and
	 * swallowed, so callers get no sign of success or failure.
	 */
	public static void updateContact(ContactItem contactsItem) {
		Logger2.verbose("GroupContactTable", "updateContact");
		SQLiteOpenHelper sqLiteOpenHelper = RecentContactDbHelper.getInstance(AppContext.getInstance().getContext());
		synchronized (sqLiteOpenHelper) {
			Cursor cursor1 = null;
			SQLiteDatabase writableDatabase = null;
			try {
				writableDatabase = sqLiteOpenHelper.getWritableDatabase();
				cursor1 = writableDatabase.query(
					"remote_group_contact",
					ContactTableColumns.getColumns(),
					"displayName=?",
					new String[] { 
						contactsItem.getDisplayName() 
					},
					null,
					null,
					"sort_key COLLATE LOCALIZED asc" 
				);
				String rowId = findRowId(cursor1, contactsItem);
				if (!TextUtils.isEmpty(rowId)) {
					int updateRow = writableDatabase.update(
						"remote_group_contact",
						buildActiveJidValues(contactsItem),
						"rowid=? ",
						new String[] {
							rowId
						}
					);
					if (-1 == updateRow) {
						Logger2.verbose("GroupContactTable", "更新失败，打印错误日志");
					}
				}
			} catch (SQLiteException ex) {
				Logger2.error("GroupContactTable", "SQLiteException");
			} finally {
				if (writableDatabase != null) {
					writableDatabase.close();
				}
				if (cursor1 != null) {
					cursor1.close();
				}
			}
		}
	}

	/**
	 * Replaces one contact on a database the caller opened and owns; it neither starts a
	 * transaction nor closes the database. The first row with the same displayName and a matching
	 * phone is deleted before the new values are inserted. Returns true only when the insert gives
	 * a row id, and false on a -1 insert or a SQLiteException.
	 */
	public static boolean insertContactObject(Object contactItem, SQLiteDatabase sqLiteDatabase) {
		Cursor targetCursor = null;
		boolean result = false;
		Logger2.verbose("GroupContactTable", "insertGroupObject contactItemlist instanceof ContactsItem");
		try {
			ContactItem contactItemObj = (ContactItem) contactItem;
			// Values are built before the lookup, which also fills in the item's sort key when it
			// was empty.
			ContentValues values = buildContentValues(contactItemObj);
			targetCursor = sqLiteDatabase.query(
				"remote_group_contact",
				ContactTableColumns.getColumns(),
				"displayName=?",
				new String[] {
					contactItemObj.getDisplayName()
				},
				null,
				null,
				"sort_key COLLATE LOCALIZED asc"
			);
			String targetRowId = findRowId(targetCursor, contactItemObj);
			if (!TextUtils.isEmpty(targetRowId)) {
				int deletedCount = sqLiteDatabase.delete(
					"remote_group_contact",
					"rowid=? ",
					new String[] {
						targetRowId
					}
				);
				if (deletedCount == -1) {
					Logger2.warn("GroupContactTable", "删除失败");
				}
			}
			long insertRowId = sqLiteDatabase.insert("remote_group_contact", null, values);
			if (-1L == insertRowId) {
				Logger2.warn("GroupContactTable", "插入失败");
			} else {
				result = true;
			}
		} catch (SQLiteException ex) {
			Logger2.error("GroupContactTable", "SQLiteException");
			return result;
		} finally {
			if (targetCursor != null) {
				targetCursor.close();
			}
		}
		return result;
	}

	/**
	 * Counts rows through the same full query the lookups use; an exception while opening or
	 * querying gives 0, as does a null cursor.
	 */
	public static int getContactCount() {
		SQLiteOpenHelper sqLiteOpenHelper = RecentContactDbHelper.getInstance(AppContext.getInstance().getContext());
		synchronized (sqLiteOpenHelper) {
			Cursor cursor;
			SQLiteDatabase readableDatabase = null;
			int count = 0;
			try {
				readableDatabase = sqLiteOpenHelper.getReadableDatabase();
				cursor = queryCursor(readableDatabase);
			} catch (SQLiteException ex) {
				if (readableDatabase != null) {
					readableDatabase.close();
				}
				return 0;
			}
			if (cursor != null) {
				count = cursor.getCount();
				cursor.close();
			}
			readableDatabase.close();
			return count;
		}
	}

	/**
	 * Scans rows in sort_key order and stops at the first whose normalized phone equals the
	 * normalized argument. Separators are stripped only from stored values that
	 * ContactUtils.isPhoneNumber accepts; other values are compared as stored. A SQLiteException
	 * yields false.
	 */
	public static boolean hasPhoneNumber(String phoneNumber) {
		SQLiteOpenHelper sqLiteOpenHelper = RecentContactDbHelper.getInstance(AppContext.getInstance().getContext());
		synchronized (sqLiteOpenHelper) {
			boolean contains = false;
			Cursor cursor = null;
			SQLiteDatabase readableDatabase = null;
			try {
				readableDatabase = sqLiteOpenHelper.getReadableDatabase();
				cursor = queryCursor(readableDatabase);
				if (cursor != null) {
					while(cursor.moveToNext()) {
						String originalPhone = TextCodec.decodeText(cursor.getString(2));
						if (TextUtils.isEmpty(originalPhone)) {
							originalPhone = cursor.getString(2);
						}
						if (originalPhone != null && ContactUtils.isPhoneNumber(originalPhone)) {
							originalPhone = PhoneNumberUtils.stripSeparators(originalPhone);
						}

						if (originalPhone != null) {
							if (ContactResolver.normalizeNumber(originalPhone).equalsIgnoreCase(ContactResolver.normalizeNumber(phoneNumber))) {
								contains = true;
								break;
							}
						}
					}
				}
			} catch (SQLiteException ex) {
				Logger2.info("GroupContactTable", "SQLiteException");
				return false;
			} finally {
				if (readableDatabase != null) {
					readableDatabase.close();
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			return contains;
		}
	}

	/**
	 * Advances the given cursor from its current position and leaves it wherever the scan stopped,
	 * so a cursor can be searched only once. Returns column 0 of the first row whose normalized
	 * phone equals the contact's, ignoring letter case, or null when the cursor is null, empty or
	 * has no match.
	 */
	private static String findRowId(Cursor groupContactCursor, ContactItem contactItem) {
		String findRowId = null;
		if (groupContactCursor != null && groupContactCursor.getCount() != 0) {
			while(groupContactCursor.moveToNext()) {
				String str1 = TextCodec.decodeText(groupContactCursor.getString(2));
				if (TextUtils.isEmpty(str1)) {
					str1 = groupContactCursor.getString(2);
				}
				String str2 = ContactResolver.normalizeNumber(str1);
				String normalizeNumber = ContactResolver.normalizeNumber(contactItem.getPhoneNumber());
				if (str2.equalsIgnoreCase(normalizeNumber)) {
					findRowId = groupContactCursor.getString(0);
					break;
				}
			}
		}
		return findRowId;
	}

	/**
	 * Has a side effect on the argument: a contact with an empty sort key gets one set from the
	 * pinyin of its display name, and first_letter is then derived from that key. addedTime is
	 * stored as the decimal text of System.currentTimeMillis, beside a formatted string from
	 * ContactUtils.getCurrentTime.
	 */
	private static ContentValues buildContentValues(ContactItem contact) {
		ContentValues c = new ContentValues();
		c.put("contactId", contact.getContactId());
		c.put("displayName", contact.getDisplayName());
		c.put("phoneNumber", TextCodec.encodeText(contact.getPhoneNumber()));
		c.put("phontoUri", contact.getPhotoUri());
		if (TextUtils.isEmpty(contact.getSortKey())) {
			contact.setSortKey(PinyinUtils.toPinyin(contact.getDisplayName()));
		}
		c.put("sort_key", contact.getSortKey());
		c.put("first_letter", ContactUtils.getFirstLetter(contact.getSortKey()));
		c.put("active_jid", TextCodec.encodeText(contact.getActiveJid()));
		c.put("addedTime", System.currentTimeMillis() + "");
		c.put("addedTimeString", ContactUtils.getCurrentTime());
		return c;
	}

	/**
	 * Deletes at most one row: the first, in sort_key order, among rows with the contact's
	 * displayName whose normalized phone matches. No match means no delete, and a SQLiteException
	 * is only logged.
	 */
	public static void deleteContact(ContactItem contactsItem) {
		SQLiteOpenHelper sqLiteOpenHelper = RecentContactDbHelper.getInstance(AppContext.getInstance().getContext());
		synchronized (sqLiteOpenHelper) {
			Cursor groupContactCursor = null;
			String targetDeletedRowId = null;
			SQLiteDatabase writableDatabase = null;
			try {
				writableDatabase = sqLiteOpenHelper.getWritableDatabase();
				groupContactCursor = writableDatabase.query(
					"remote_group_contact",
					ContactTableColumns.getColumns(),
					"displayName=?",
					new String[] {
						contactsItem.getDisplayName()
					},
					null,
					null,
					"sort_key COLLATE LOCALIZED asc"
				);
				if (groupContactCursor != null && groupContactCursor.getCount() != 0) {
					while(groupContactCursor.moveToNext()) {
						String phoneNumber = TextCodec.decodeText(groupContactCursor.getString(2));
						if (TextUtils.isEmpty(phoneNumber)) {
							phoneNumber = groupContactCursor.getString(2);
						}

						if (ContactResolver.normalizeNumber(phoneNumber).equalsIgnoreCase(ContactResolver.normalizeNumber(contactsItem.getPhoneNumber()))) {
							targetDeletedRowId = groupContactCursor.getString(0);
							break;
						}
					}
				}
				if (!TextUtils.isEmpty(targetDeletedRowId)) {
					int afterDeleteRowCount = writableDatabase.delete(
						"remote_group_contact",
						"rowid=? ",
						new String[] {
							targetDeletedRowId
						}
					);
					Logger2.debug("GroupContactTable", "删除数据库的结果" + afterDeleteRowCount);
				}
			} catch (SQLiteException ex) {
				Logger2.error("GroupContactTable", "delete SQLiteException");
			} finally {
				if (writableDatabase != null) {
					writableDatabase.close();
				}
				if (groupContactCursor != null) {
					groupContactCursor.close();
				}
			}
		}
	}

	public static boolean containsContact(ContactItem contactItem) {
		SQLiteOpenHelper sqLiteOpenHelper = RecentContactDbHelper.getInstance(AppContext.getInstance().getContext());
		synchronized (sqLiteOpenHelper) {
			boolean contains = false;
			Cursor cursor = null;
			SQLiteDatabase readableDatabase = null;
			try {
				readableDatabase = sqLiteOpenHelper.getReadableDatabase();
				cursor = queryCursor(readableDatabase);
				if (cursor != null) {
					while(cursor.moveToNext()) {
						String phoneNum = TextCodec.decodeText(cursor.getString(2));
						if (TextUtils.isEmpty(phoneNum)) {
							phoneNum = cursor.getString(2);
						}
						// Values containing "@" are kept whole; any other value has its separators
						// stripped before normalizing.
						if (!phoneNum.contains("@")) {
							phoneNum = PhoneNumberUtils.stripSeparators(phoneNum);
						}

						if (phoneNum != null) {
							if (ContactResolver.normalizeNumber(phoneNum).equalsIgnoreCase(ContactResolver.normalizeNumber(contactItem.getPhoneNumber()))) {
								contains = true;
								break;
							}
						}
					}
				}
			} catch (SQLiteException ex) {
				Logger2.info("GroupContactTable", "SQLiteException");
				return false;
			} finally {
				if (readableDatabase != null) {
					readableDatabase.close();
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			return contains;
		}
	}

	/**
	 * Empties the table with a null where clause; failures are logged at verbose level and not
	 * reported to the caller.
	 */
	public static void deleteAllContacts() {
		SQLiteOpenHelper sqLiteOpenHelper = RecentContactDbHelper.getInstance(AppContext.getInstance().getContext());
		synchronized (sqLiteOpenHelper) {
			SQLiteDatabase writableDatabase = null;
			try {
				writableDatabase = sqLiteOpenHelper.getWritableDatabase();
				writableDatabase.delete("remote_group_contact", null, null);
				Logger2.verbose("GroupContactTable", "grouprcontacttable delete success");
			} catch (SQLiteException ex) {
				Logger2.verbose("GroupContactTable", "grouprcontacttable delete SQLiteException");
			} finally {
				if (writableDatabase != null) {
					writableDatabase.close();
				}
			}
		}
	}

	/**
	 * Returns the cursor's index for each of 15 column names in a fixed order, with -1 for any
	 * column the cursor lacks, as Cursor.getColumnIndex reports.
	 */
	public static int[] getColumnIndexes(Cursor cursor) {
		return new int[] {
			cursor.getColumnIndex("contactId"), // column 0
			cursor.getColumnIndex("displayName"),
			cursor.getColumnIndex("phoneNumber"),
			cursor.getColumnIndex("phontoUri"),
			cursor.getColumnIndex("sort_key"),
			cursor.getColumnIndex("first_letter"),
			cursor.getColumnIndex("active_jid"),
			cursor.getColumnIndex("addedTime"),
			cursor.getColumnIndex("addedTimeString"),
			cursor.getColumnIndex("data0"),
			cursor.getColumnIndex("data1"),
			cursor.getColumnIndex("data2"),
			cursor.getColumnIndex("data3"),
			cursor.getColumnIndex("data4"),
			cursor.getColumnIndex("data5")
		};
	}

	/**
	 * Returns the first row in sort_key order whose normalized phone equals the target and whose
	 * display name is not empty, or null when the query throws, a column is missing, the table is
	 * empty or nothing matches. Cursor and database are closed on every return path, including the
	 * early match.
	 */
	public static ContactItem getContact(String targetPhoneNumber) {
		SQLiteOpenHelper sqLiteOpenHelper = RecentContactDbHelper.getInstance(AppContext.getInstance().getContext());
		synchronized (sqLiteOpenHelper) {
			SQLiteDatabase readableDatabase = null;
			Cursor cursor;
			try {
				readableDatabase = sqLiteOpenHelper.getReadableDatabase();
				cursor = queryCursor(readableDatabase);
			} catch (SQLiteException ex) {
				if (readableDatabase != null) {
					readableDatabase.close();
				}
				return null;
			}
			if (cursor != null) {
				if (cursor.getCount() != 0) {
					int[] columnIndexes = getColumnIndexes(cursor);
					for (int i = 0; i < columnIndexes.length; i++) {
						if (-1 == columnIndexes[i]) {
							cursor.close();
							readableDatabase.close();
							return null;
						}
					}
					while (cursor.moveToNext()) {
						String rowId = cursor.getString(0);
						String phoneNum = TextCodec.decodeText(cursor.getString(2));
						if (TextUtils.isEmpty(phoneNum)) {
							phoneNum = cursor.getString(2);
						}
						String sortKey = cursor.getString(4);
						String contactId = cursor.getString(1);
						String phontoUri = cursor.getString(3);
						ContactItem contactItem = new ContactItem();
						// Column 0 becomes the item's contact id and column 1 its display name,
						// read by position after the column check above.
						contactItem.setContactId(rowId);
						contactItem.setDisplayName(contactId);
						contactItem.setPhoneNumber(phoneNum);
						contactItem.setSortKey(sortKey);
						contactItem.setFirstLetter(cursor.getString(5));
						// A null or empty photo value is stored on the item as an empty string, so
						// callers of this method never get a null photo URI.
						if (TextUtils.isEmpty(phontoUri) || phontoUri.isEmpty()) {
							contactItem.setPhotoUri("");
						} else {
							contactItem.setPhotoUri(phontoUri);
						}
						if (ContactResolver.normalizeNumber(contactItem.getPhoneNumber()).equalsIgnoreCase(ContactResolver.normalizeNumber(targetPhoneNumber)) && !TextUtils.isEmpty(contactItem.getDisplayName())) {
							cursor.close();
							readableDatabase.close();
							return contactItem;
						}
					}
				}
				cursor.close();
			}
			readableDatabase.close();
			return null;
		}
	}

	/**
	 * Returns a copy of the input without the items already stored, and leaves the caller's list
	 * unchanged. Each stored row removes at most one item: for input [A, B, C] where A and C share
	 * a number stored once, only A is removed and [B, C] is returned. On a SQLiteException the
	 * items removed so far stay removed and the rest are returned.
	 */
	public static List<ContactItem> filterNewContacts(List<ContactItem> contactItemlist) {
		SQLiteOpenHelper sqLiteOpenHelper = RecentContactDbHelper.getInstance(AppContext.getInstance().getContext());
		List<ContactItem> contactsItemlistTmp = new ArrayList<ContactItem>(contactItemlist);
		synchronized (sqLiteOpenHelper) {
			SQLiteDatabase readableDatabase = null;
			Cursor cursor = null;
			try {
				readableDatabase = sqLiteOpenHelper.getReadableDatabase();
				cursor = readableDatabase.query(
					"remote_group_contact",
					ContactTableColumns.getFullColumns(),
					null,
					null,
					null,
					null,
					"sort_key COLLATE LOCALIZED asc"
				);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						String originalPhone = TextCodec.decodeText(cursor.getString(2));
						if (TextUtils.isEmpty(originalPhone)) {
							originalPhone = cursor.getString(2);
						}
						if (!originalPhone.contains("@")) {
							originalPhone = PhoneNumberUtils.stripSeparators(originalPhone);
						}
						// Once every item has been matched there is nothing left to remove, so the
						// scan of the remaining rows is skipped.
						if (contactsItemlistTmp.size() == 0) {
							break;
						}
						Iterator<ContactItem> contactItemIter = contactsItemlistTmp.iterator();
						while (contactItemIter.hasNext()) {
							ContactItem contactItem = contactItemIter.next();
							if (originalPhone != null) {
								if (ContactResolver.normalizeNumber(originalPhone).equalsIgnoreCase(ContactResolver.normalizeNumber(contactItem.getPhoneNumber()))) {
									contactItemIter.remove();
									break;
								}
							}
						}
					}
				}
			} catch (SQLiteException ex) {
				Logger2.info("GroupContactTable", "SQLiteException");
			} finally {
				if (readableDatabase != null) {
					readableDatabase.close();
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			return contactsItemlistTmp;
		}
	}

	/**
	 * Runs the full-column query over the whole table ordered by sort_key with SQLite's LOCALIZED
	 * collation, which Android provides to sort by the current locale. The caller owns the
	 * returned cursor and must close it.
	 */
	public static Cursor queryCursor(SQLiteDatabase contactDatabase) {
		return contactDatabase.query(
			"remote_group_contact",
			ContactTableColumns.getFullColumns(),
			null,
			null,
			null,
			null,
			"sort_key COLLATE LOCALIZED asc"
		);
	}
}
