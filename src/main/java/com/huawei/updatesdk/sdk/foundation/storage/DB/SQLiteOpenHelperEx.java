/*
 * Extends SQLiteOpenHelper so that create, upgrade and downgrade all go through one onInit hook,
 * and so that closing is governed by a reference count. Callers pair acquireDB with releaseDB or
 * close, and the database is really closed only when the count drops to zero or below.
 * getDBHanlder hands out a new per-table DBHandler bound to this helper on every call.
 */
package com.huawei.updatesdk.sdk.foundation.storage.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.AppLog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 本类中对数据库创建，数据库升级，数据库降级，获取数据库句柄进行了统一处理 连接数据库并且持续维护一个引用计数器
 * 
 */
public abstract class SQLiteOpenHelperEx extends SQLiteOpenHelper {
    public static final String TAG = "SQLiteOpenHelperEx";

    /**
     * Number of acquireDB calls not yet matched by releaseDB or close.
     */
    private final AtomicInteger refCount = new AtomicInteger();

    public SQLiteOpenHelperEx(Context context, String name, SQLiteDatabase.CursorFactory factory,
        int version) {
        super(context, name, factory, version);
    }

    /**
     * 增加引用计数
     */
    public void acquireDB() {
        refCount.incrementAndGet();
        if (AppLog.isDebug()) {
            StackTraceElement[] stack = new Throwable().getStackTrace();
            String caller = "";
            // stack[0] is this method itself, so stack[1] names the caller that gets logged.
            if (stack.length >= 2) {
                caller = stack[1].toString();
            }
            AppLog.d(TAG, caller + " acquireDB:" + refCount.get());
        }

    }

    /**
     * 该方法创建DBHandler对象
     * 
     * @param tableName String 实参，表明数据库中存在的一张表
     * @return DBHandler 类对象，该对象对外提供了用于操作和管理SQLite的方法。
     */
    public DBHandler getDBHanlder(String tableName) {
        return new DBHandler(this, tableName);
    }

    /**
     * 判断表名是否合法
     * 
     * @param tableName
     * @return
     */
    public boolean isValid(String tableName) {
        if (tableName == null) {
            return false;
        }
        boolean valid = false;
        // Accepts lengths 1 to 30 only; for example an empty name and a 31-character name both
        // give false.
        if (tableName.length() > 0 && tableName.length() <= 30) {
            valid = true;
        }
        return valid;

    }

    /**
     * 初始化数据库表，创建时版本号为-1，升级或降级时为新版本号
     */
    protected abstract void onInit(SQLiteDatabase db, int version);

    /**
     * 重写SQLiteOpenHelper中onCreate方法
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // -1 marks a fresh database; upgrade and downgrade pass only the new version and drop the
        // old one, so onInit cannot tell which of the two happened.
        onInit(db, -1);
    }

    /**
     * 重写SQLiteOpenHelper中onDowngrade方法
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onInit(db, newVersion);

    }

    /**
     * 重写SQLiteOpenHelper中onUpgrade方法
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onInit(db, newVersion);

    }

    /**
     * 释放数据库句柄
     */
    public void releaseDB() {
        int count = refCount.decrementAndGet();
        if (count <= 0) {
            // super.close is needed because close is overridden to call releaseDB, which would
            // recurse. Example: two acquireDB calls then one release leave 1 and keep the database
            // open; the second release reaches 0 and closes it. Extra releases push the count
            // negative and close again.
            super.close();
        }

        if (AppLog.isDebug()) {
            StackTraceElement[] stack = new Throwable().getStackTrace();
            String caller = "";
            if (stack.length >= 2) {
                caller = stack[1].toString();
            }
            AppLog.d(TAG, caller + " releaseDB:" + refCount.get());
        }
    }

    /**
     * 释放数据库句柄
     */
    @Override
    public synchronized void close() {
        // 只减少引用计数，计数归零时才真正关闭数据库
        releaseDB();
    }
}
