/*
 * Coordinates store tasks that share a session ID, so that a cache-backed request and the network
 * requests of the same session deliver their results together. Each session maps to a list whose
 * head is the cache-request task, and network tasks that finish earlier are appended to wait
 * behind it. execute registers each task and then starts it with this object as listener, so
 * onPostExecute routes finished tasks by request type and onCancelled ends the whole session. A
 * cache task that fails after reading cache stays at the head for a retry, which the next network
 * task of that session triggers.
 */
package com.huawei.updatesdk.sdk.service.storekit;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.AppLog;
import com.huawei.updatesdk.sdk.foundation.utils.FileUtil;
import com.huawei.updatesdk.sdk.service.app.ApplicationWrapper;
import com.huawei.updatesdk.sdk.service.storekit.bean.RequestBean;
import com.huawei.updatesdk.sdk.service.storekit.bean.RequestBean.RequestDataType;
import com.huawei.updatesdk.sdk.service.storekit.bean.ResponseBean.ResponseDataType;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Executor;

public class StoreTaskCache implements StoreTask.TaskListener {
    private static final String HTTP_CACHE_DIR = "httpCache";
    private static final String TAG = "StoreAgent";
    /**
     * Session ID to its tasks in arrival order; tasks with a null sessionID never get an entry
     * because cacheSessionTask skips them.
     */
    private Map<String, LinkedList<StoreTask>> sessionCache = new HashMap();

    /**
     * getCachePath runs first and may create the directory just before it is deleted.
     */
    public static void clearCache() {
        FileUtil.deleteFile(new File(getCachePath()));
    }

    /**
     * Cancels every task already queued for the session, then empties the list in place so the map
     * still holds the same list the caller appends to.
     */
    private void clearTimeoutTask(LinkedList<StoreTask> timeoutTasks, String sessionID, String method) {
        if (AppLog.isDebug()) {
            AppLog.d(TAG, "clearTimeoutTask, method:" + method + ", sessionID:" + sessionID + ", timeoutCount:" + timeoutTasks.size());
        }
        Iterator it = timeoutTasks.iterator();
        while (it.hasNext()) {
            ((StoreTask) it.next()).cancelTask(true);
        }
        timeoutTasks.clear();
    }

    /**
     * Builds <app cache dir>/httpCache/ and tries to create it when absent; a failed mkdir is only
     * logged, so the path is returned either way, always ending with a separator.
     */
    public static String getCachePath() {
        File cacheRoot = new File(ApplicationWrapper.getInstance().getContext().getCacheDir().getPath() + File.separator + HTTP_CACHE_DIR + File.separator);
        if (!cacheRoot.exists() && !cacheRoot.mkdir()) {
            AppLog.e(TAG, "cacheRoot mkdir failed!");
        }
        return cacheRoot.getAbsolutePath() + File.separator;
    }

    /**
     * Handles a finished cache-request task at the head of sessionTasks. Both codes 0: the session
     * closes and every queued task, this one included, is notified. Failure after a cache read:
     * waiting tasks are failed but the session stays open. Failure without a cache read: the
     * session closes, and the other tasks get responseCode 1 while this one keeps its own code.
     * Example: [C, N1, N2], C fails with readCacheSucc true, so N1 and N2 get code 1, the list
     * becomes [C] with needRetry set, and C is not notified here.
     */
    private void processRequestCacheTask(StoreTask curTask, String sessionID, LinkedList<StoreTask> sessionTasks) {
        if (curTask.response.responseCode == 0 && curTask.response.rtnCode_ == 0) {
            if (AppLog.isDebug()) {
                AppLog.d(TAG, "processTask, RequestCacheTask responseCode is ok, notifyAll, method:" + curTask.request.method_ + ", sessionID:" + sessionID);
            }
            this.sessionCache.remove(sessionID);
            if (curTask.readCacheSucc) {
                curTask.response.responseType = ResponseDataType.UPDATE_CACHE;
            }
            Iterator it = sessionTasks.iterator();
            while (it.hasNext()) {
                ((StoreTask) it.next()).notifyResult();
            }
            sessionTasks.clear();
        } else if (curTask.readCacheSucc) {
            if (AppLog.isDebug()) {
                AppLog.e(TAG, "processTask, RequestCacheTask responseCode is not ok, read cache succ, method:" + curTask.request.method_ + ", sessionID:" + sessionID);
            }
            // Fail the waiting tasks and keep the cache task at the head so it can be re-executed.
            sessionTasks.removeFirst();
            Iterator it2 = sessionTasks.iterator();
            while (it2.hasNext()) {
                StoreTask task = (StoreTask) it2.next();
                task.response.responseCode = 1;
                task.notifyResult();
            }
            // needRetry makes later network results in this session fail at once, and makes
            // excutePendingTask re-run a copy of this task.
            curTask.needRetry = true;
            sessionTasks.clear();
            sessionTasks.addFirst(curTask);
        } else {
            this.sessionCache.remove(sessionID);
            if (AppLog.isDebug()) {
                AppLog.e(TAG, "processTask, RequestCacheTask responseCode is not ok, read cache failed, method:" + curTask.request.method_ + ", sessionID:" + sessionID);
            }
            Iterator it3 = sessionTasks.iterator();
            while (it3.hasNext()) {
                StoreTask task = (StoreTask) it3.next();
                // Only the waiting tasks are forced to 1; the cache task keeps its own response
                // code.
                if (task != curTask) {
                    task.response.responseCode = 1;
                }
                task.notifyResult();
            }
            sessionTasks.clear();
        }
    }

    /**
     * If the head cache task awaits a retry, this network result is delivered at once as an error;
     * otherwise the task is appended behind the cache task and notified only when that task
     * completes.
     */
    private void processRequestNetworkTask(StoreTask curTask, String sessionID, LinkedList<StoreTask> sessionTasks) {
        StoreTask task = (StoreTask) sessionTasks.getFirst();
        if (task == null) {
            curTask.notifyResult();
            return;
        }
        boolean cacheTaskNeedReExecute = task.needRetry;
        if (cacheTaskNeedReExecute) {
            sessionTasks.remove(curTask);
            if (AppLog.isDebug()) {
                AppLog.e(TAG, "processTask, RequestNetworkTask, cacheTask need retry, set curTask error, task num:" + sessionTasks.size() + ", method:" + curTask.request.method_ + ", sessionID:" + sessionID);
            }
            curTask.response.responseCode = 1;
            curTask.notifyResult();
            return;
        }
        cacheSessionTask(curTask);
        if (AppLog.isDebug()) {
            AppLog.d(TAG, "processTask, RequestNetworkTask, cache task, process task num:" + sessionTasks.size() + ", method:" + curTask.request.method_ + ", sessionID:" + sessionID);
        }
    }

    /**
     * With no live session list the result is delivered straight away, which also covers a null
     * sessionID; otherwise cache-request and network tasks take separate paths.
     */
    private void processTask(StoreTask curTask) {
        LinkedList<StoreTask> sessionTasks = (LinkedList) this.sessionCache.get(curTask.sessionID);
        if (sessionTasks == null || sessionTasks.size() <= 0) {
            if (AppLog.isDebug()) {
                AppLog.d(TAG, "processTask, sessionCache is null, method:" + curTask.request.method_ + ", requestType:" + curTask.request.requestType + ", responseType:" + curTask.response.responseType + ", sessionID:" + curTask.sessionID);
            }
            curTask.notifyResult();
        } else if (curTask.request.requestType == RequestDataType.REQUEST_CACHE) {
            processRequestCacheTask(curTask, curTask.sessionID, sessionTasks);
        } else {
            processRequestNetworkTask(curTask, curTask.sessionID, sessionTasks);
        }
    }

    private void removeSession(String sessionID) {
        LinkedList<StoreTask> sessionTasks = (LinkedList) this.sessionCache.remove(sessionID);
        if (sessionTasks != null && sessionTasks.size() > 0) {
            Iterator it = sessionTasks.iterator();
            while (it.hasNext()) {
                StoreTask task = (StoreTask) it.next();
                if (AppLog.isDebug()) {
                    AppLog.d(TAG, "removeSession, sessionID:" + task.sessionID);
                }
                task.cancelTask(true);
            }
        }
    }

    /**
     * Adds a task to its session list, creating the list on first use. A cache request first
     * cancels and removes everything queued, so it becomes the head: [C1, N1] becomes [C2].
     * Network tasks are appended behind it.
     */
    protected void cacheSessionTask(StoreTask task) {
        if (task.sessionID != null) {
            LinkedList<StoreTask> sessionTasks = (LinkedList) this.sessionCache.get(task.sessionID);
            if (sessionTasks == null) {
                sessionTasks = new LinkedList();
                this.sessionCache.put(task.sessionID, sessionTasks);
            }
            if (task.request.requestType == RequestDataType.REQUEST_CACHE) {
                if (sessionTasks.size() > 0) {
                    clearTimeoutTask(sessionTasks, task.sessionID, task.request.method_);
                }
            }
            sessionTasks.addLast(task);
            if (AppLog.isDebug()) {
                AppLog.d(TAG, "cacheSessionTask, sessionCacheSize:" + this.sessionCache.size() + ", method:" + task.request.method_ + ", sessionID:" + task.sessionID + ", requestType:" + task.request.requestType);
            }
        }
    }

    /**
     * Runs before a network task starts: if the session's head cache task is marked needRetry, a
     * copy replaces it at the head and is started on the same executor; otherwise nothing happens.
     */
    protected void excutePendingTask(Executor exec, StoreTask task) {
        LinkedList sessionTasks = (LinkedList) this.sessionCache.get(task.sessionID);
        if (sessionTasks != null && sessionTasks.size() > 0) {
            StoreTask cacheTask = (StoreTask) sessionTasks.getFirst();
            if (cacheTask != null && cacheTask.needRetry) {
                StoreTask reCacheTask = cacheTask.copy();
                sessionTasks.removeFirst();
                sessionTasks.addFirst(reCacheTask);
                reCacheTask.executeOnExecutor(exec, new RequestBean[]{reCacheTask.request});
                if (AppLog.isDebug()) {
                    AppLog.d(TAG, "checkAndReExecute, reExecute, method:" + task.request.method_ + ", sessionID:" + task.sessionID + ", requestType:" + task.request.requestType);
                }
            }
        }
    }

    /**
     * A cache request must be in its session list before it runs, so a network task finishing
     * earlier finds the list and waits behind it; the listener is set before execute so completion
     * and cancellation reach this object.
     */
    public final void execute(Executor exec, StoreTask task) {
        if (task.request.requestType == RequestDataType.REQUEST_CACHE) {
            cacheSessionTask(task);
        } else {
            excutePendingTask(exec, task);
        }
        task.setOnPostExecuteListener(this);
        task.execute(exec);
    }

    /**
     * Cancelling any task cancels every task of its session; errors are logged and not rethrown.
     */
    public void onCancelled(StoreTask task) {
        try {
            if (task.sessionID != null) {
                if (AppLog.isDebug()) {
                    AppLog.d(TAG, "onCancelled, remove task, sessionID:" + task.sessionID);
                }
                removeSession(task.sessionID);
            }
        } catch (Throwable e) {
            AppLog.e(TAG, "onCancelled error, method:" + task.request.method_ + ", sessionID:" + task.sessionID, e);
        }
    }

    public void onPostExecute(StoreTask task) {
        try {
            processTask(task);
        } catch (Throwable e) {
            AppLog.e(TAG, "onPostExecute processTask error, method:" + task.request.method_ + ", sessionID:" + task.sessionID, e);
        }
    }

    /**
     * Counts sessions, not tasks.
     */
    public int size() {
        return this.sessionCache.size();
    }
}
