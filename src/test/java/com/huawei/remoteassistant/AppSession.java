package com.huawei.remoteassistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import standin.AccountAppProvider;
import standin.DeviceAccount;
import standin.RestServer;
import standin.XmppServer;

/**
 * The app with its server stand-ins, driven as Android and the user would: the app's activities
 * and services run as they are started, a push reaches the app's push service.
 */
final class AppSession {
    final Application app = RuntimeEnvironment.getApplication();
    final AppDriver driver = new AppDriver();
    final XmppServer xmpp;
    final RestServer rest;
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /** The services started so far, in order. */
    final List<String> started = new ArrayList<>();
    private ServiceController<? extends Service> pushService;

    AppSession() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        xmpp = XmppServer.start(XmppServer.DEFAULT_PORT);
        rest = RestServer.start(RestServer.DEFAULT_PORT);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        Robolectric.setupContentProvider(AccountAppProvider.class, AccountAppProvider.AUTHORITY);
    }

    void stop() throws Exception {
        driver.end(true);
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
        signInDevice();
        rest.stop();
        xmpp.stop();
    }

    /** The device account is signed in again as account.properties gives it (a sign-out lasts for the process). */
    static void signInDevice() throws Exception {
        Field loaded = DeviceAccount.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.set(null, false);
    }

    /** From the launcher: agree, confirm the note on permissions, and the activation screen shows. */
    Activity activation() {
        Activity screen = driver.start(AppDriver.launcherIntent());
        screen.findViewById(R.id.right_button_con).performClick();
        click(driver.follow(), R.string.cms_btn_confirm);
        return driver.follow();
    }

    Activity signIn(Activity activation) {
        activation.findViewById(R.id.login_cloud).performClick();
        return waitFor(300);
    }

    /** Signed in with the device account, on the home screen. */
    Activity home() {
        signIn(activation());
        return waitFor(1000);
    }

    /** Time passes on the main thread; what was started meanwhile runs. */
    Activity waitFor(long millis) {
        driver.follow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        runServices();
        return driver.follow();
    }

    /** Android runs the services the app starts and destroys the ones it stops. */
    void runServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started.add(intent.getComponent().getClassName());
            try {
                ServiceController<? extends Service> service = Robolectric.buildService(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent);
                services.add(service.create().startCommand(0, 1));
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            for (ServiceController<? extends Service> service : new ArrayList<>(services)) {
                if (service.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                    services.remove(service.destroy());
                }
            }
        }
    }

    /** A push as the push kit hands it on: to the app's service for the messaging event. */
    void push(String payload) throws Exception {
        if (pushService == null) {
            Intent event = new Intent("com.huawei.push.action.MESSAGING_EVENT").setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().queryIntentServices(event, 0).get(0);
            pushService = Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), event);
            services.add(pushService.create());
        }
        pushService.withIntent(new Intent().putExtra("message", payload)).startCommand(0, 1);
    }

    /** Waits (the app's worker threads run meanwhile) until the condition holds. */
    void await(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            AppDriver.settle();
            runServices();
            if (shadowOf(app).peekNextStartedActivity() != null) {
                driver.follow();
            }
            Thread.sleep(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("never: " + what);
        }
    }

    /** Taps the view showing the given text, in the screen or one of its dialogs. */
    static void click(Activity screen, int text) {
        String label = screen.getString(text);
        for (View window : AppDriver.windows(screen)) {
            View view = find(window, label);
            if (view != null) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no " + label + " in " + AppDriver.texts(screen));
    }

    private static View find(View view, String label) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
