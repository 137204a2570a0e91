/*
 * Exposes the three PhonePlus tables through a content provider. A UriMatcher turns a URI path
 * into a code, and tableName turns that code into a table. Each operation then runs against the
 * reference-counted database from PhonePlusDatabaseHelper. Unmatched URIs return null or 0 without
 * touching the database.
 */
package com.huawei.remoteassistant.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;

import unnamed.AppContext;
import unnamed.Logger2;

public class PhonePlusProvider extends ContentProvider {
	private static UriMatcher uriMatcher;
	private final static String PROVIDER_NAME = "com.huawei.remoteassistant";
	
	private PhonePlusDatabaseHelper dbHelper = null;
	
	/**uri映射到数据库表名*/
	private final String tableName(int code) {
		// Codes follow the matcher, 1, 3 and 4; NO_MATCH and any other code yield null.
		switch (code) {
		case 1:
			return "phoneplus_feature";
		case 3:
			return "phoneplus_setting";
		case 4:
			return "phoneplus_task";
		default:
			/*other uri not supported*/
			return null; 
		}
	}
	
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(PROVIDER_NAME, "phoneplus_feature", 1);
		uriMatcher.addURI(PROVIDER_NAME, "phoneplus_setting", 3);
		uriMatcher.addURI(PROVIDER_NAME, "phoneplus_task", 4);
	}
	
	@Override
	public boolean onCreate() {
		Context ctx = getContext();
		Logger2.debug("PhonePlusProvider", "context=" + ctx.toString());

		// The context must be stored in AppContext before getInstance, because the helper's
		// constructor reads it.
		AppContext.getInstance().setContext(ctx);
		dbHelper = PhonePlusDatabaseHelper.getInstance();
		return true;
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		// The batch holds its own reference, so the nested insert, update and delete calls acquire
		// and release without closing the database, and they run inside this transaction.
		SQLiteDatabase db = dbHelper.acquire();
		if (null == db) {
			return new ContentProviderResult[0];
		}

		db.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			// If super.applyBatch throws, the transaction was never marked successful, so ending
			// it rolls back every operation in the batch.
			db.endTransaction();
			dbHelper.release();
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Logger2.debug("PhonePlusProvider", "query" + uri);

		String table = tableName(uriMatcher.match(uri));
		if (null == table) {
			return null;
		}

		SQLiteDatabase db = dbHelper.acquire();
		// The reference taken here is not released, so the database stays open for the returned
		// cursor.
		Cursor cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Logger2.debug("PhonePlusProvider", "insert" + uri);

		String table = tableName(uriMatcher.match(uri));
		if (null == table) {
			return null;
		}

		SQLiteDatabase db = dbHelper.acquire();
		// The insert result is ignored and the request URI itself is returned, not a row URI.
		db.insert(table, null, values);
		dbHelper.release();
		return uri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Logger2.debug("PhonePlusProvider", "dele" + uri);

		String table = tableName(uriMatcher.match(uri));
		if (null == table) {
			return 0;
		}

		SQLiteDatabase db = dbHelper.acquire();
		int rows = db.delete(table, selection, selectionArgs);
		dbHelper.release();
		return rows;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String table = tableName(uriMatcher.match(uri));
		if (null == table) {
			return 0;
		}

		SQLiteDatabase db = dbHelper.acquire();
		int rows = db.update(table, values, selection, selectionArgs);
		dbHelper.release();
		return rows;
	}
}
