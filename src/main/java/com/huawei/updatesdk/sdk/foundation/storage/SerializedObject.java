/*
 * Stores one Java-serialized object in a file at a fixed path and reads it back, logging failures
 * rather than throwing them. write replaces the whole file with the given object, and read returns
 * whatever object the file holds, or null when the file is missing or cannot be deserialized.
 */
package com.huawei.updatesdk.sdk.foundation.storage;

import android.util.Log;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.AppLog;
import okhttp3.internal.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 把实现{@code java.io.Serializable}接口的对象序列化到磁盘文件，也可以从磁盘文件读出反序列化对象。
 * @param <T> 需要序列化到磁盘文件的对象
 *
 */
public class SerializedObject<T> {

    private static String tag = "SerializedObject";
    private String filePath;

    /**
     * 构造函数
     * @param filePath 存储该对象的文件名称，包含路径
     */
    public SerializedObject(String filePath){
        this.filePath = filePath;
    }

    /**
     * 获得文件的最后修改时间
     * @return  返回文件的最后修改时间
     */
    public long getFileLastModified() {
        // File.lastModified returns 0 when the file does not exist.
        return (new File(filePath)).lastModified();
    }
    /**
     *
     * 从磁盘文件读取反序列化对象
     *
     * @return 返回T对象
     */
    public T read(){
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        T obj = null;
        try {
            fis = new FileInputStream(filePath);
            ois = new ObjectInputStream(fis);
            // The cast is unchecked because of erasure, so a stored object of another type is not
            // caught here but only where the caller uses it.
            obj = (T) ois.readObject();
            if (obj != null){
                Log.d(tag, "read type "+obj.getClass()+" from disk sucessfully.");
            }
        } catch (Exception e) {
            AppLog.e(tag, "read file error" + e.getMessage());
        }
        finally {
            Util.closeQuietly(fis);
            Util.closeQuietly(ois);
        }
        return obj;
    }

    /**
     *
     * 把对象序列化到磁盘文件
     *
     * @param object 要写到文件的对象
     * @return 写成功的话，返回true
     */
    public boolean write(T object){
        boolean res = false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // FileOutputStream without append truncates the file, so each write replaces the
            // previously stored object.
            fos = new FileOutputStream(filePath);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            // Set only after writeObject returns, so false means opening the file or serializing
            // the object failed.
            res = true;
            Log.d(tag, "write type "+object.getClass()+" to disk sucessfully.");
        } catch (Exception e) {
            AppLog.e(tag, "write failed", e);
        }
        finally {
            Util.closeQuietly(fos);
            Util.closeQuietly(oos);
        }
        return res;
    }
}
