package com.huawei.remoteassistant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.huawei.phoneplus.xmpp.call.CallApiFactory;
import com.huawei.phoneplus.xmpp.conn.ConnectionApiFactory;
import com.huawei.phoneplus.xmpp.conn.LoginParam;
import com.huawei.phoneplus.xmpp.conn.XMPPConnectionApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.AccountAppProvider;
import standin.DeviceAccount;
import standin.RestServer;
import standin.XmppServer;
import unnamed.AccountManager;

/**
 * Runs the app's components as Android would, on a device whose account app is installed: an
 * activity that starts another of the app's activities gets it launched on top (the screen is the
 * top one that is not finishing), and a started service is created and given the start command.
 */
final class AppDriver {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    final Map<String, Service> services = new HashMap<>();

    /** The activities started for other apps, which this device lacks. */
    final List<Intent> otherApps = new ArrayList<>();

    /**
     * The device: its account app's provider is there, as the installed app's would be, and its
     * account is the one of account.properties; the app is freshly installed, so what an earlier
     * test's app kept in static fields (its database helpers, the contact sync's, the last click's time) is gone.
     */
    AppDriver() {
        Robolectric.setupContentProvider(AccountAppProvider.class, AccountAppProvider.AUTHORITY);
        try {
            for (String[] cache : new String[][] {{"unnamed.RecentContactDbHelper", "instance"},
                    {"unnamed.ContactDaoFactory", "dao"}, {"unnamed.ContactSyncImpl", "instance"},
                    {"com.huawei.remoteassistant.cms.base.CmsInitializer", "initialized"}, {"standin.DeviceAccount", "loaded"},
                    {"unnamed.ClickGuard", "lastClick"}, {"com.huawei.remoteassistant.system.SystemManager", "instance"}}) {
                Field field = Class.forName(cache[0]).getDeclaredField(cache[1]);
                field.setAccessible(true);
                field.set(null, field.getType() == boolean.class ? Boolean.FALSE : field.getType() == long.class ? (Object) 0L : null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AccountManager.getInstance().setCallStatus(0);
    }

    /** Signs the device in with another account of accounts.properties, until the next AppDriver. */
    static void deviceAccount(String userId, String name, String serviceToken) throws ReflectiveOperationException {
        Properties props = new Properties();
        props.setProperty("userId", userId);
        props.setProperty("displayName", name);
        props.setProperty("serviceToken", serviceToken);
        props.setProperty("siteId", "1");
        Constructor<DeviceAccount> account = DeviceAccount.class.getDeclaredConstructor(Properties.class);
        account.setAccessible(true);
        Field current = DeviceAccount.class.getDeclaredField("account");
        current.setAccessible(true);
        current.set(null, account.newInstance(props));
        Field loaded = DeviceAccount.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.set(null, true);
    }

    /**
     * Starts the server stand-ins (XMPP and REST) for as long as the returned handle is open; on
     * closing, the app's XMPP client logs out and is dropped, as a new process would start anew.
     */
    static AutoCloseable servers() throws IOException {
        XmppServer xmpp = XmppServer.start(XmppServer.DEFAULT_PORT);
        RestServer rest = RestServer.start(RestServer.DEFAULT_PORT);
        restServer = rest;
        xmppServer = xmpp;
        return () -> {
            CallApiFactory.destroyApi();
            ConnectionApiFactory.getApi().logout();
            ConnectionApiFactory.destroyApi();
            rest.stop();
            xmpp.stop();
        };
    }

    static RestServer restServer;

    /** Another phone of the account signed in to the XMPP server stand-in. */
    static XMPPConnectionApi signIn(String serviceToken, String resource) {
        XMPPConnectionApi api = new XMPPConnectionApi();
        api.init(RuntimeEnvironment.getApplication());
        String query = "serviceToken=" + serviceToken + "&DeviceType=0&DeviceID=" + resource + "&appID=com.huawei.remoteassistant";
        String token = Base64.encodeToString(query.getBytes(StandardCharsets.UTF_8), 0);
        assertEquals(0, api.login(new LoginParam("127.0.0.1", XmppServer.DEFAULT_PORT, resource, "localhost",
                token, "com.huawei.remoteassistant", "1", "", "100", "0", "1", "1.0", true, true, true, "")));
        return api;
    }

    /** The phone on Wi-Fi with this machine's loopback address, which the call layer offers as its own. */
    static void onWifi() {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    static XmppServer xmppServer;

    /** The LAUNCHER activity of the manifest. */
    static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    static Intent screenIntent(String activity) {
        String name = activity.contains(".") ? activity : "com.huawei.remoteassistant.view.activity." + activity;
        return new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
    }

    /**
     * The first start up to the home screen: consent given, the privacy rule confirmed, and the
     * device's account signed in on the activation screen (the user allowing the phone state).
     */
    Activity signedInHome() {
        start(launcherIntent()).findViewById(R.id.right_button_con).performClick();
        click(follow(), RuntimeEnvironment.getApplication().getString(R.string.cms_btn_confirm));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        click(follow(), RuntimeEnvironment.getApplication().getString(R.string.login_bycloud));
        return follow();
    }

    Activity start(Intent intent) {
        launch(intent);
        return follow();
    }

    /** Lets time pass until 1.5 s go by with nothing started, launching what is started meanwhile. */
    Activity follow() {
        for (int round = 0; round < 15; round++) {
            settle();
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    stack.remove(i).pause().stop().destroy();
                }
            }
            // the shadow hands the latest start first; they are launched in the order started
            List<Intent> started = new ArrayList<>();
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(0, next);
            }
            for (Intent next : started) {
                launch(next);
                round = 0;
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                startService(service);
                round = 0;
            }
            Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
            if (stopped != null && services.containsKey(stopped.getComponent().getClassName())) {
                services.remove(stopped.getComponent().getClassName()).onDestroy();
                round = 0;
            }
        }
        return top();
    }

    /** Follows until the condition holds, for about 15 s at most. */
    Activity followUntil(BooleanSupplier condition) {
        for (int i = 0; i < 10 && !condition.getAsBoolean(); i++) {
            follow();
        }
        return top();
    }

    Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isFinishing()) {
                return stack.get(i).get();
            }
        }
        return null;
    }

    /** The user leaves with the home key: the top screen is paused and stopped, and stays in its task. */
    void home() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isFinishing()) {
                stack.get(i).pause().stop();
                return;
            }
        }
    }

    private void launch(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            otherApps.add(intent);
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException | ClassCastException e) {
            return;
        }
    }

    /** A push as the push kit hands it on: to the app's service for the messaging event. */
    void push(String payload) {
        Intent event = new Intent("com.huawei.push.action.MESSAGING_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String service = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name;
        startService(event.setClassName(RuntimeEnvironment.getApplication(), service).putExtra("message", payload));
    }

    /** A started service of the app is created once, and gets each start command. */
    private void startService(Intent intent) {
        try {
            String name = intent.getComponent().getClassName();
            Service service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
                services.put(name, service);
            }
            service.onStartCommand(intent, 0, services.size());
        } catch (ClassNotFoundException | NullPointerException e) {
            return;
        }
    }

    /** Lets 100 ms pass, on the main looper's clock too, so delayed work runs as it would. */
    static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The windows on screen: the activity's, then its dialogs that are showing. */
    static List<View> windows(Activity activity) {
        List<View> windows = new ArrayList<>();
        windows.add(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == activity) {
                windows.add(dialog.getWindow().getDecorView());
            }
        }
        return windows;
    }

    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View window : windows(activity)) {
            collect(window, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Clicks the shown view whose text is the given one (its list row, or its nearest clickable view), on the screen or a dialog. */
    static void click(Activity activity, String text) {
        settle();
        for (View window : windows(activity)) {
            View view = find(window, text);
            for (View row = view; row != null && row.getParent() instanceof View; row = (View) row.getParent()) {
                if (row.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) row.getParent();
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    return;
                }
            }
            View clickable = view;
            while (clickable != null && !clickable.isClickable() && clickable.getParent() instanceof View) {
                clickable = (View) clickable.getParent();
            }
            if (clickable != null) {
                (clickable.isClickable() ? clickable : view).performClick();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" on screen: " + texts(activity));
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void savePng(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows(activity)) {
            canvas.save();
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, window == decor ? 0 : (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
