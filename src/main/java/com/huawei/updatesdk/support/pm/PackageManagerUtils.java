/*
 * Package-management helpers: one keeps a persisted set of package names waiting to install, and
 * others turn install or uninstall type codes into flag bits. The system bit comes from
 * systemApp(), which as written always reports true, while rootApp() always reports false. As a
 * result, isCanSilentProcess returns true.
 */
package com.huawei.updatesdk.support.pm;

import com.huawei.updatesdk.support.storage.IsFlagSP;

import java.util.HashSet;
import java.util.Set;

public class PackageManagerUtils {
    private static final String TAG = "PkgManageUtils";
    /**
     * Holds -1 until systemApp() runs and sets it to 1.
     */
    private static int isSystemApp = -1;
    protected static int isRootApp = -1;

    /**
     * Synchronized because each branch reads the stored set, changes a copy and writes it back,
     * and overlapping calls could otherwise lose an update.
     */
    protected static synchronized void dealInstallTaskCache(String pkg, INSTALL_CACHE_TYPE type) {
        // 缓存升级任务
        if ( type == INSTALL_CACHE_TYPE.ADD_INSTALL_CACHE) {
            Set<String> pkgList =
                IsFlagSP.getInstance().getStringSet("wait_install_list",
                    new HashSet<String>());
            // 升级任务已经存在，不需更新缓存
            if (pkgList.contains(pkg)) {
                return;
            }
            // 新缓存列表
            Set<String> newPkgList = new HashSet<String>(pkgList);
            newPkgList.add(pkg);
            IsFlagSP.getInstance().putStringSet("wait_install_list", newPkgList);
        } else if (type == INSTALL_CACHE_TYPE.REMOVE_INSTALL_CACHE) {
            Set<String> pkgList =
                IsFlagSP.getInstance().getStringSet("wait_install_list",
                    new HashSet<String>());
            // 不存在，不需更新缓存
            if (!pkgList.contains(pkg)) {
                return;
            }
            Set<String> newPkgList = new HashSet<String>(pkgList);
            newPkgList.remove(pkg);

            IsFlagSP.getInstance().putStringSet("wait_install_list", newPkgList);
        }
    }

    /**
     * <pre>
     * 根据安装类型获取安装的参数
     * </pre>
     *
     * @return int
     */
    public static int getInstallFlagByInstallType(int installType) {
        int iflag = 0;
        boolean isSystemapp = systemApp();

        // Examples: types 2 and 4 give 0; 1 gives 0x100; 3 gives 1 when systemApp() is true; any
        // other code, such as 0, gives 0x101.
        if ((2 == installType)
            || (4 == installType)) {
            return 0;
        }
        else if (1 == installType) {
            iflag |= 0x100;
        }
        else if (3 == installType) {
            if (isSystemapp) {
                iflag |= 1;
            }
        }
        else {
            if (isSystemapp) {
                iflag |= 1;
            }
            iflag |= 0x100;
        }
        return iflag;
    }

    /**
     * <pre>
     * 获取卸载类型
     * </pre>
     *
     * @return int
     */
    public static int  getUninstallFlagByUninstallType(int uninstallType) {
        int flag = 0;
        boolean isSystemapp = systemApp();
        // Examples: 0 gives 0x101 when systemApp() is true; 2 gives 1; 1 gives 0x100; any other
        // code gives 0.
        if (0 == uninstallType) {
            if (isSystemapp) {
                flag = 1;
            }
            flag |= 0x100;
        }
        else if (2 == uninstallType) {
            if (isSystemapp) {
                flag = 1;
            }
        }
        // 用户卸载
        else if (1 == uninstallType) {
            flag = 0x100;
        }

        return flag;
    }
    /**
     * <pre>
     * 判断当前I/U任务的安装方式
     * </pre>
     *
     * @return boolean
     */
    public static boolean isCanSilentProcess() {
        boolean systemFlag = false;

        if (systemApp() || rootApp()) {
            systemFlag = true;
        }
        else {
            systemFlag = false;
        }
        return systemFlag;
    }

    /**
     * <pre>
     * root权限
     * </pre>
     *
     * @return boolean
     */
    private static boolean rootApp (){
        {
            // Each call stores 0 in isRootApp and reports false.
            setIsRootApp(0);
            return false;
        }
    }

    public static void setIsRootApp(int rootApp) {

        isRootApp = rootApp;
    }

    /**
     * <pre>
     * 系统权限
     * </pre>
     *
     * @return boolean
     */
    private static boolean systemApp (){
        boolean systemFlag = true;

        // Each call stores 1 in isSystemApp and reports true.
        isSystemApp = 1;
        return systemFlag;
    }

    /**
     * 安装缓存操作类型
     *
     * 添加:ADD_INSTALL_CACHE
     * 移除:REMOVE_INSTALL_CACHE
     */
    public static enum INSTALL_CACHE_TYPE {
        ADD_INSTALL_CACHE,
        REMOVE_INSTALL_CACHE
    }
}
