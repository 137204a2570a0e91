/*
 * A concurrent map of manager tasks that stores INSTALL tasks under a prefixed key, so they cannot
 * collide with other tasks registered for the same key. Callers must pass INSTALL_TYPE to get and
 * remove to reach an install task, because put adds the same prefix. put also stamps each task
 * with a rising sequence number kept in the map.
 */
package com.huawei.updatesdk.support.pm;

import java.util.concurrent.ConcurrentHashMap;

public class PackageManagerProcessList extends ConcurrentHashMap<String, ManagerTask> {
    private static final String PRE_INSTALL_TASK = "pre_hispace_install_";

    /**
     * id
     */
    private static final long serialVersionUID = 6720133624297339246L;
    /**
     * 用于排序的序号
     */
    private int index;

    /**
     * 获取ManagerTask对象
     *
     * @param key           键值
     * @param installCancelType   转换KeyType
     * @return ManagerTask 安装类型时键为PRE_INSTALL_TASK+键值，如果存在返回数据，否则返回null
     */
    public ManagerTask get(String key, KEY_TYPE installCancelType) {
        // With INSTALL_TYPE the lookup uses the prefixed key; with null it uses the bare key and
        // will miss install tasks.
        ManagerTask mProcess = null;
        String realKey = key;
        if (installCancelType == KEY_TYPE.INSTALL_TYPE) {
            realKey = PRE_INSTALL_TASK + key;
        }
        mProcess = super.get(realKey);
        return mProcess;
    }

    @Override
    public ManagerTask put(String key, ManagerTask process) {
        // Routing the ordinary map put through the three-argument form gives it the same null
        // handling, numbering and key prefixing.
        return put(key, process, true);
    }

    /**
     * 注册map
     *
     * @param key      键值
     * @param process  注册对象
     * @param isRegist 未使用
     * @return ManagerTask 该键之前对应的对象
     */
    public ManagerTask put(String key, ManagerTask process, boolean isRegist) {
        ManagerTask mProcess = null;
        // A null task stores nothing and returns null rather than reaching the underlying map.
        if (process == null) {
            return null;
        }
        // index为-1的任务不参与排序
        if (-1 != process.index) {
                // The counter is pre-incremented, so the first numbered task gets 1 and the next
                // gets 2; a task marked -1 keeps -1.
                process.index = ++index;
        }
        if (process.processType == PackageManagerConstants.PROCESS_TYPE.INSTALL) {
            key = PRE_INSTALL_TASK + key;
        }

        // Because the key is cleared first, the value returned below is null unless another thread
        // stored the same key in between.
        super.remove(key);
        mProcess = super.put(key, process);
        return mProcess;
    }


    /**
     * 移除注册的任务
     *
     * @param key              键值
     * @param installCancelType   转换KeyType
     * @return ManagerTask 移除的对象
     */
    public ManagerTask remove(String key, KEY_TYPE installCancelType) {
        ManagerTask process = null;
        String realKey = key;
        if (installCancelType == KEY_TYPE.INSTALL_TYPE) {
            realKey = PRE_INSTALL_TASK + key;
        }

        process = super.remove(realKey);
        return process;
    }


    /**
     * <pre>
     * map键值类型
     * <p>
     * </pre>
     */
    public enum KEY_TYPE {

        /**
         * 预安装
         */
        INSTALL_TYPE,
    }


}
