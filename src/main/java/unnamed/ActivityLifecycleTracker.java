/*
 * Tracks Android activity lifecycle events through one shared instance. Creation adds a weak
 * reference to a list, and destruction removes it again. The latest created, started or resumed
 * activity becomes the current one. The started, resumed, paused and stopped callbacks each bump
 * their own counter, and containsActivity searches the live references by class name. Weak
 * references let activities be garbage-collected while they are still listed.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * An entry whose activity has been collected returns null from get() and stays in the list;
     * the destroy and lookup loops skip such entries.
     */
    private ArrayList<WeakReference<Activity>> activityRefs = new ArrayList<WeakReference<Activity>>();
    private WeakReference<Activity> currentActivityRef;

    private int startedCount;
    private int resumedCount;
    private int pausedCount;
    private int stoppedCount;
    private static volatile ActivityLifecycleTracker INSTANCE;
    private static final byte[] LOCK = new byte[0];

    /**
     * Double-checked locking: because INSTANCE is volatile, threads that skip the synchronized
     * block still see a fully built object.
     */
    public static ActivityLifecycleTracker getInstance() {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new ActivityLifecycleTracker();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger2.debug("MyLifeCycleCallback", activity.getClass().getSimpleName() + " onActivityCreated");
        // The same reference object is stored both as the current activity and in the list, so a
        // later destroy removes the list entry but leaves currentActivityRef pointing at it.
        currentActivityRef = new WeakReference<Activity>(activity);
        activityRefs.add(currentActivityRef);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger2.debug("MyLifeCycleCallback", activity.getClass().getSimpleName() + " onActivityDestroyed");
        for (WeakReference<Activity> item : activityRefs) {
            Activity ref = item.get();
            // Removing from the list while iterating works only because the loop breaks right
            // after, before the iterator advances again.
            if (ref != null && ref == activity) {
                activityRefs.remove(item);
                break;
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger2.debug("MyLifeCycleCallback", activity.getClass().getSimpleName() + " onActivityPaused");
        pausedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger2.debug("MyLifeCycleCallback", activity.getClass().getSimpleName() + " onActivityResumed");
        resumedCount++;
        currentActivityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger2.info("MyLifeCycleCallback", activity.getClass().getSimpleName() + " onActivitySaveInstanceState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger2.debug("MyLifeCycleCallback", activity.getClass().getSimpleName() + " onActivityStarted");
        startedCount++;
        currentActivityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger2.debug("MyLifeCycleCallback", activity.getClass().getSimpleName() + " onActivityStopped");
        stoppedCount++;
    }

    public boolean containsActivity(String activityName) {
        for (WeakReference<Activity> actiWeakReference : activityRefs) {
            Activity activity = actiWeakReference.get();
            if (activity != null) {
                // Compares against the fully qualified class name from the component name, such as
                // "a.b.MainActivity", not the simple name used in the log lines.
                if (TextUtils.equals(activityName, activity.getComponentName().getClassName()))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
