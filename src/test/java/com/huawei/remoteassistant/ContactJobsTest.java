package com.huawei.remoteassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.huawei.hms.support.api.sns.json.SnsClient;
import com.huawei.phoneplus.xmpp.conn.IConnectionApi;
import com.huawei.remoteassistant.service.ContactMatchService;
import com.huawei.remoteassistant.service.LoginXmppService;
import com.huawei.remoteassistant.view.activity.AddHwAccountActivity;
import com.huawei.remoteassistant.view.activity.GroupContactsActivity;
import com.huawei.remoteassistant.view.activity.MainContactActivity;
import com.huawei.remoteassistant.view.activity.TestGetContactsActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountManager;
import unnamed.ContactItem;
import unnamed.GroupContactTable;
import unnamed.PreferenceStore2;
import unnamed.SessionInfo2;

/**
 * The contact jobs, each from the signed-in home screen, against the server stand-ins: Alice
 * (the device's account) has Bob and 张伟 as contacts on the contact server; Carol is nobody's.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();
    private AutoCloseable servers;

    @Before
    public void startServers() throws IOException {
        servers = AppDriver.servers();
    }

    @After
    public void stopServers() throws Exception {
        servers.close();
    }

    @Test
    public void contactListIsSyncedAfterSignIn() {
        driver.signedInHome();
        assertEquals(List.of("Bob", "张伟"), names(GroupContactTable.getAllContacts()));
        Activity group = openGroupList();
        assertTrue(AppDriver.texts(group).containsAll(List.of("Bob", "+8613800000002", "张伟")));
    }

    @Test
    public void contactIsAddedByAccount() {
        driver.signedInHome();
        Activity add = openAddRoute(R.string.add_hwacount_contact);
        assertTrue(add instanceof AddHwAccountActivity);
        ((TextView) add.findViewById(R.id.inputAccountName)).setText("Carol");
        add.findViewById(R.id.add_button).performClick();
        assertEquals(app.getString(R.string.add_hw_account_invalid), ShadowToast.getTextOfLatestToast());

        ((TextView) add.findViewById(R.id.inputAccount)).setText("13800000003");
        add.findViewById(R.id.add_button).performClick();
        Activity group = driver.follow();
        assertTrue(group instanceof GroupContactsActivity);
        assertTrue(names(GroupContactTable.getAllContacts()).contains("Carol"));
        assertTrue(AppDriver.texts(group).contains("Carol"));
    }

    @Test
    public void contactIsAddedFromAddressBook() {
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        driver.signedInHome();
        Activity pick = openAddRoute(R.string.from_cont);
        assertTrue(pick instanceof TestGetContactsActivity);
        assertTrue(AppDriver.texts(pick).containsAll(List.of("Carol", "Dave")));
        AppDriver.click(pick, "Carol");
        pick.findViewById(R.id.add_button).performClick();
        driver.follow();
        assertEquals(List.of("Bob", "Carol", "张伟"), names(GroupContactTable.getAllContacts()));
    }

    @Test
    public void addressBookRefusedShowsNoContacts() {
        driver.signedInHome();
        Activity pick = openAddRoute(R.string.from_cont);
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(pick).getLastRequestedPermission().requestedPermissions[0]);
        pick.onRequestPermissionsResult(257, new String[] {Manifest.permission.READ_CONTACTS}, new int[] {-1});
        assertEquals(app.getString(R.string.permission_contacts), ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.texts(pick).contains(app.getString(R.string.no_contact)));
    }

    /**
     * Carol, with no contacts yet, chooses friends in the selector from the home screen's add menu, then from the group
     * list's; the ones the server knows are added, though it knows no user 60019999.
     */
    @Test
    public void friendChosenInSelectorIsAdded() throws Exception {
        PackageInfo accountApp = new PackageInfo();
        accountApp.packageName = "com.huawei.hwid";
        accountApp.versionCode = 20300301;
        shadowOf(app.getPackageManager()).installPackage(accountApp);
        AppDriver.deviceAccount("60010003", "Carol", "st-60010003-carol");
        Activity home = driver.signedInHome();
        home.findViewById(R.id.toolbar_menu_add_hw_contact).performClick();
        AppDriver.click(home, home.getResources().getStringArray(R.array.add_items_with_group)[0]);
        driver.follow();
        Intent selector = driver.otherApps.get(driver.otherApps.size() - 1);
        assertEquals(SnsClient.FRIEND_SELECTOR, selector.getAction());
        shadowOf(home).receiveResult(selector, Activity.RESULT_OK, new Intent().putExtra("hms_sns_ids_list", new long[] {60010002L, 60019999L, 60010004L}));
        Activity group = driver.followUntil(() -> driver.top() instanceof GroupContactsActivity);
        assertEquals(List.of("Bob", "张伟"), names(GroupContactTable.getAllContacts()));
        assertTrue(AppDriver.texts(group).containsAll(List.of("Bob", "张伟")));

        group.findViewById(R.id.add_group_contact).performClick();
        AppDriver.click(group, app.getString(R.string.add_hwaccount_github_contact));
        driver.follow();
        selector = driver.otherApps.get(driver.otherApps.size() - 1);
        shadowOf(group).receiveResult(selector, Activity.RESULT_OK, new Intent().putExtra("hms_sns_ids_list", new long[] {60019999L, 60010001L}));
        driver.follow();
        assertEquals(List.of("Alice", "Bob", "张伟"), names(GroupContactTable.getAllContacts()));
        assertTrue(AppDriver.texts(group).contains("Alice"));
    }

    @Test
    public void groupListIsSearchedIndexedEditedAndOpened() {
        driver.signedInHome();
        Activity group = openGroupList();
        SearchView search = group.findViewById(R.id.search_contact);
        ListView list = group.findViewById(R.id.contact_list);
        search.setQuery("bo", false);
        AppDriver.settle();
        assertEquals(List.of("Bob"), shown(list));
        search.setQuery("zhangw", false);
        AppDriver.settle();
        assertEquals(List.of("张伟"), shown(list));
        search.setQuery("zw", false);
        AppDriver.settle();
        assertEquals(List.of("张伟"), shown(list));
        search.setQuery("xyz", false);
        AppDriver.settle();
        assertTrue(AppDriver.texts(group).contains(app.getString(R.string.no_results_found)));
        assertEquals(View.INVISIBLE, group.findViewById(R.id.sidebar).getVisibility());
        search.setQuery("", false);
        AppDriver.settle();
        assertEquals(View.INVISIBLE, group.findViewById(R.id.cont_bottom_row).getVisibility());

        View indexBar = group.findViewById(R.id.sidebar);
        indexBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, indexBar.getHeight() - 1, 0));
        AppDriver.settle();
        assertEquals("张伟", ((ContactItem) list.getItemAtPosition(list.getSelectedItemPosition())).getName());

        View bob = list.getChildAt(shown(list).indexOf("Bob"));
        bob.performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.delete_contact).performClick();
        AppDriver.click(group, app.getString(R.string.ok));
        driver.follow();
        assertEquals(app.getString(R.string.removing_hwaccount_success), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("张伟"), shown(list));
        assertEquals(List.of("张伟"), names(GroupContactTable.getAllContacts()));

        AppDriver.click(group, "张伟");
        Activity card = driver.follow();
        assertTrue(card instanceof MainContactActivity);
        assertEquals("张伟", ((ContactItem) card.getIntent().getSerializableExtra("contact")).getName());
    }

    @Test
    public void contactCardShowsServerStateAndHandsCallsOn() throws Exception {
        // frames come as time passes, so the calling pulse (repeated without end) lets the looper idle
        ShadowChoreographer.setPaused(true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        driver.signedInHome();
        // the app's XMPP login, as MainActivity.startLoginXmpp starts it
        app.startService(new Intent(app, LoginXmppService.class));
        IConnectionApi bobPhone = AppDriver.signIn("st-60010002-bob", "phone2");
        try {
            AppDriver.click(openGroupList(), "Bob");
            Activity card = driver.follow();
            assertEquals("Bob", ((TextView) card.findViewById(R.id.contact_name)).getText().toString());
            assertEquals("+8613800000002", ((TextView) card.findViewById(R.id.contact_num)).getText().toString());
            assertTrue(AppDriver.texts(card).contains(app.getString(R.string.status_online)));

            card.findViewById(R.id.rl_toolbar_call).performClick();
            driver.follow();
            card.findViewById(R.id.rl_toolbar_msg).performClick();
            driver.follow();
            List<Intent> sent = driver.otherApps;
            assertEquals("tel:+8613800000002", sent.get(sent.size() - 2).getDataString());
            assertEquals("smsto:+8613800000002", sent.get(sent.size() - 1).getDataString());

            card.findViewById(R.id.offer_button).performClick();
            driver.follow();
            assertEquals("60010002@localhost/phone2", AccountManager.getInstance().getResponder());
        } finally {
            bobPhone.logout();
        }
    }

    @Test
    public void backgroundMatchingStoresResultsStopsWhenIdleAndRetriesOnNetworkChange() {
        driver.signedInHome();
        assertTrue(PreferenceStore2.getInstance().isContactSuccess());
        assertTrue(PreferenceStore2.getInstance().getFlag());
        Service matching = driver.services.get(ContactMatchService.class.getName());
        assertTrue(matching != null && !shadowOf(matching).isStoppedBySelf());
        idle(Duration.ofMinutes(5));
        assertTrue(shadowOf(matching).isStoppedBySelf());

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(Duration.ofSeconds(3));
        Intent retry = shadowOf(app).getNextStartedService();
        assertEquals(ContactMatchService.class.getName(), retry.getComponent().getClassName());
        assertEquals(1004, ((SessionInfo2) retry.getSerializableExtra(SessionInfo2.CLASS_NAME)).getSdkVersion());
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        AppDriver.settle();
    }

    private Activity openGroupList() {
        driver.top().findViewById(R.id.toolbar_menu_add_hw_contact).performClick();
        return driver.follow();
    }

    private Activity openAddRoute(int route) {
        Activity group = openGroupList();
        group.findViewById(R.id.add_group_contact).performClick();
        AppDriver.click(group, app.getString(route));
        return driver.follow();
    }

    private static List<String> shown(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((ContactItem) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    private static List<String> names(List<ContactItem> contacts) {
        List<String> names = new ArrayList<>();
        for (ContactItem contact : contacts) {
            names.add(contact.getName());
        }
        names.sort(null);
        return names;
    }

    /** The phone's address book: two entries. */
    public static final class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"Carol", "138 0000 0003"});
            cursor.addRow(new Object[] {"Dave", "139 0000 0009"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
