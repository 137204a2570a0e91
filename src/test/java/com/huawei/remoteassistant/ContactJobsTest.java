package com.huawei.remoteassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.huawei.hms.support.api.sns.json.SnsClient;
import com.huawei.remoteassistant.view.activity.AddHwAccountActivity;
import com.huawei.remoteassistant.view.activity.GroupContactsActivity;
import com.huawei.remoteassistant.view.activity.TestGetContactsActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.ContactItem;
import unnamed.GroupContactTable;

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

    @Test
    public void friendChosenInSelectorIsAdded() {
        PackageInfo accountApp = new PackageInfo();
        accountApp.packageName = "com.huawei.hwid";
        accountApp.versionCode = 20300301;
        shadowOf(app.getPackageManager()).installPackage(accountApp);
        driver.signedInHome();
        Activity group = openAddRoute(R.string.add_hwaccount_github_contact);
        Intent selector = driver.otherApps.get(driver.otherApps.size() - 1);
        assertEquals(SnsClient.FRIEND_SELECTOR, selector.getAction());
        shadowOf(group).receiveResult(selector, Activity.RESULT_OK, new Intent().putExtra("hms_sns_ids_list", new long[] {60010003L}));
        driver.follow();
        assertEquals(List.of("Bob", "Carol", "张伟"), names(GroupContactTable.getAllContacts()));
        assertTrue(AppDriver.texts(group).contains("Carol"));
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
