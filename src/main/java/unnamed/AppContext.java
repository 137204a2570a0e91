/*
 * Keeps one application Context and Application for the whole process in static volatile fields,
 * reached through the singleton or static methods. If no context was stored, getContext finds the
 * application by reflection once, under a class lock, and caches it. Below API 18, when called off
 * the main thread, that lookup is posted to the main looper and the caller blocks until it
 * finishes.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class AppContext {
    private static final AppContext INSTANCE = new AppContext();
    private static volatile Context context;
    private static volatile Application application;

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public void setContext(Context appContext) {
        context = appContext;
    }

    public void setApplication(Application app) {
        application = app;
    }

    /** The Application, or the application context where none was set. */
    public Application getApp() {
        // Falls back to getContext, which may run the reflective lookup; the cast needs the cached
        // context to be an Application instance.
        return application != null ? application : (Application) getContext();
    }

    public Context getAppContext() {
        return getContext();
    }

    /** The user's contacts (the group table), for the upload after sign-in. */
    public List<ContactItem> getContacts() {
        List<ContactItem> contacts = GroupContactTable.getAllContacts();
        // Never returns null: a null table result becomes a new empty list, so callers can iterate
        // without a check.
        return contacts == null ? new ArrayList<ContactItem>() : contacts;
    }

    public boolean isReady() {
        return context != null;
    }

    // set application context
    public static void init(Context appContext){
        // Only the first store takes effect, whereas setContext always overwrites. While context
        // is unset, a null argument throws NullPointerException.
        if (context == null){
            context = appContext.getApplicationContext();
        }
    }

    private static Context fetchApplicationContext(){
        Context ctx;

        try {
            // If currentApplication yields null, getApplicationContext throws; the exception is
            // caught and AppGlobals is tried next. If both fail, the result is null.
            Class activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getMethod("currentApplication");
            Application app = (Application)method.invoke(null);
            ctx = app.getApplicationContext();
        } catch (Exception e) {
            try {
                Class appGlobals = Class.forName("android.app.AppGlobals");
                Method method = appGlobals.getMethod("getInitialApplication");
                Application app = (Application)method.invoke(null);
                ctx = app.getApplicationContext();
            } catch (Exception e2) {
                ctx = null;
            }
        }
        return ctx;
    }


    /**
     * get application context.
     */
    public static Context getContext() {
        if (context == null)
            synchronized (AppContext.class){
                if (context == null){
                    // The waiting caller holds the class monitor, and wait releases it, so the
                    // posted task can enter its synchronized block and notify.
                    if (Build.VERSION.SDK_INT < 18 && Looper.myLooper() != Looper.getMainLooper()){
                        try {
                            final CountDownLatch latch = new CountDownLatch(1);
                            Runnable task = new Runnable() {
                                @Override
                                public void run() {
                                    context = fetchApplicationContext();
                                    latch.countDown();
                                    synchronized (AppContext.class) {
                                        AppContext.class.notifyAll();
                                    }
                                }
                            };
                            new Handler(Looper.getMainLooper()).post(task);
                            // Loops on the latch count so that a wakeup before the task has run
                            // does not return early.
                            while (latch.getCount() > 0) {
                                AppContext.class.wait();
                            }
                            return context;
                        } catch (InterruptedException e) {
                        }
                    }
                    // Reached on the main thread, on API 18 and above, or after an interrupt while
                    // waiting.
                    context = fetchApplicationContext();
                }
            }
        return context;
    }
}
