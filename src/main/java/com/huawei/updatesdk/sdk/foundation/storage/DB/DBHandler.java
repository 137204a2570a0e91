/*
 * Wraps one table of a SQLiteOpenHelper database with insert, batch insert, query, count, update
 * and delete calls that catch and log database exceptions, falling back to 0, -1 or an empty list
 * instead of throwing. Each call asks the helper for a database afresh, so the handler keeps no
 * connection of its own between calls. Rows pass to and from objects through the RecordBean
 * methods toRecord, toBean and getInsertSqlStatement. Cursors opened by the query methods are
 * closed before the method returns.
 */
package com.huawei.updatesdk.sdk.foundation.storage.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作类，基于{@code SQLiteOpenHelper}访问指定的表。
 * 支持以下几种类型的数据库访问。 <ul> <li>向表中添加一条记录。</li> <li>向表中批量添加多条记录。</li> <li>根据条件查询表中记录。</li> <li>根据条件查询表中记录的条数。</li> <li>根据条件更新表中记录。</li>
 * <li>根据条件删除表中记录。</li></ul>
 * 
 */
public class DBHandler {

    private static final String tag = "DBHandler";

    // 数据库访问的类
    private SQLiteOpenHelper dbHelper = null;

    // 表名
    private String tableName;

    /**
     * 构造方法
     * 
     * @param helper SQLiteOpenHelper对象
     * @param tableName 表名
     */
    public DBHandler(SQLiteOpenHelper helper, String tableName) {
        dbHelper = helper;
        this.tableName = tableName;
    }

    /**
     * Closes a cursor if one is given; any Throwable from close is logged and dropped, so cleanup
     * in a finally block cannot replace the result being returned.
     */
    private void closeCursor(Cursor c) {
        if (c != null){
            try {
                c.close();
            } catch (Throwable e) {
                AppLog.e(tag, "close cursor:", e);
            }
        }
    }

    /**
     * Selects all columns with no grouping or having; returns null when opening the database or
     * querying fails, so callers must check for null.
     */
    private Cursor query(String where, String[] whereArgs, String orderBy) {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            cursor = database.query(tableName, new String[] {"*"}, where, whereArgs, null, null, orderBy);
        } catch (Exception e) {
            AppLog.e(tag, "query ex", e);
        }
        return cursor;
    }

    /**
     * 删除记录
     * 
     * <p>
     * 根据条件删除记录。
     * 
     * @param where 删除条件
     * @param whereArgs 删除条件的参数值
     * @return 删除的记录个数，出错时为0
     */
    public int delete(String where, String[] whereArgs) {
        // Stays 0 when delete throws, so a failure looks the same to the caller as no matching
        // rows.
        int row = 0;
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            row = database.delete(tableName, where, whereArgs);
        } catch (Exception e) {
            AppLog.e(tag, "delete ex", e);
        }
        return row;
    }

    /**
     * 插入记录
     * 
     * <p>
     * 在数据表中插入一条记录。
     * 
     * @param value 要加入记录的数据
     * @return 指定记录的ID值，加入失败则为-1
     */
    public long insert(RecordBean value) {
        long id = -1;
        try {
            ContentValues record = value.toRecord();
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // insertOrThrow raises an exception on a constraint violation instead of returning
            // quietly; the catch logs it and id stays -1.
            id = database.insertOrThrow(tableName, null, record);
        } catch (Exception e) {
            AppLog.e(tag, "insert ex", e);
        }
        return id;
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public <T extends RecordBean> void insert(List<T> values) {
        // An empty list does nothing and opens no database; a null list throws here, outside the
        // try.
        if (values.size() > 0) {
            SQLiteDatabase database = null;
            try {
                database = dbHelper.getWritableDatabase();
                // The transaction starts before compiling, so endTransaction below always has a
                // begin once the database is open.
                database.beginTransaction();
                // One statement is compiled from the first element's SQL and reused for every
                // element, so all elements must fit the same insert statement; each element's
                // toRecord(insertStmt) runs before its executeInsert.
                SQLiteStatement insertStmt = database.compileStatement(values.get(0).getInsertSqlStatement());
                for (T t : values) {
                    t.toRecord(insertStmt);
                    insertStmt.executeInsert();
                }
                // Reached only when every row was inserted; any exception skips it, so
                // endTransaction rolls back the whole batch, e.g. a failure on the third of five
                // rows leaves none of the five stored.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                AppLog.e(tag, "insertBatch ex", e);
            } finally {
                if (database != null) {
                    database.endTransaction();
                }
            }
        }
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public <T extends RecordBean> List<T> query(Class<T> clazz, String selection) {
        List<T> ret = new ArrayList<T>();
        // Only the rows matching selection are returned, in unspecified order; clazz builds each
        // one.
        Cursor c = query(selection, null, null);
        try {
            if (c != null) {
                while (c.moveToNext()) {
                    try {
                        // clazz needs an accessible no-argument constructor; a row whose
                        // construction or toBean fails is logged and skipped while the loop
                        // continues with the next row.
                        T obj = clazz.newInstance();
                        obj.toBean(c);
                        ret.add(obj);
                    } catch (Exception e) {
                        AppLog.e(tag, "query exception:", e);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.e(tag, "query exception:", e);
        } finally {
            closeCursor(c);
        }
        return ret;
    }

    /**
     * 获取记录
     * 
     * <p>
     * 获取数据表中符合查询条件的记录。
     * 
     * @param clazz
     * @param selection
     * @param selectionArgs
     * @param groupBy
     * @param orderBy
     * @return 满足查询条件的记录列表
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public <T extends RecordBean> List<T> query(Class<T> clazz, String selection, String[] selectionArgs,
        String groupBy, String orderBy) {
        List<T> ret = new ArrayList<T>();
        Cursor c = null;
        try {
            // Unlike the shorter overload this reads through getReadableDatabase and supports
            // bound arguments, grouping and ordering; having is always null.
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            c = database.query(tableName, new String[] {"*"}, selection, selectionArgs, groupBy, null, orderBy);
            if (c != null) {
                while (c.moveToNext()) {
                    try {
                        T obj = clazz.newInstance();
                        obj.toBean(c);
                        ret.add(obj);
                    } catch (Exception e) {
                        AppLog.e(tag, "query ex:", e);
                    }

                }
            }
        } catch (Exception e) {
            AppLog.e(tag, "query ex:", e);
        } finally {
            closeCursor(c);
        }
        return ret;
    }

    /**
     * 查询记录的条数
     * 
     * <p>
     * 执行SQL语句，取结果第一行第一列的值作为条数。
     * 
     * @param sql
     * @param selectionArgs
     * @return 记录条数，出错时为0
     */
    public int queryCount(String sql, String[] selectionArgs) {
        Cursor c = null;
        int count = 0;
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            c = database.rawQuery(sql, selectionArgs);
            if (c != null) {
                // The first column of the first row is taken as the count, as with SELECT
                // COUNT(*); an empty result makes getInt throw, which is caught and leaves 0.
                c.moveToNext();
                count = c.getInt(0);
            }
        } catch (Exception e) {
            AppLog.e(tag, "queryCount ex", e);
        } finally {
            closeCursor(c);
        }
        return count;
    }

    /**
     * 修改记录
     * 
     * <p>
     * 将符合<where>条件的记录更新为<value>包含的数据。
     * 
     * @param value
     * @param where
     * @param whereArgs
     * @return 更新的记录个数，出错时为0
     */
    public int update(RecordBean value, String where, String[] whereArgs) {
        int row = 0;
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // toRecord supplies the column values written into each row matching where; 0 comes
            // back both on error and when no row matches.
            row = database.update(tableName, value.toRecord(), where, whereArgs);
        } catch (Exception e) {
            AppLog.e(tag, "update ex", e);
        }
        return row;
    }
}
