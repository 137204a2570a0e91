package com.huawei.remoteassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.support.api.sns.json.SnsClient;
import com.huawei.remoteassistant.view.activity.AddHwAccountActivity;
import com.huawei.remoteassistant.view.activity.TestGetContactsActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ContactItem;
import unnamed.RecentContactTable;

/** The home screen of the signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final AppDriver driver = new AppDriver();

    @Test
    public void recentContactsShowNewestFirstAtMostFifteen() throws Exception {
        try (AutoCloseable servers = AppDriver.servers()) {
            driver.signedInHome();
            // sixteen calls later, the app is opened again
            for (int i = 1; i <= 16; i++) {
                ContactItem contact = new ContactItem();
                contact.setNumber(String.format("+8613900000%03d", i));
                contact.setName(contact.getNumber());
                RecentContactTable.insertOrUpdate(contact);
                Thread.sleep(2);
            }
            Activity home = driver.start(AppDriver.launcherIntent());

            assertTrue(home instanceof MainActivity);
            // the list's sub-header, then the newest fifteen
            assertEquals(16, ((RecyclerView) home.findViewById(R.id.contact_list)).getAdapter().getItemCount());
            List<String> texts = AppDriver.texts(home);
            assertTrue(texts.indexOf("+8613900000016") >= 0);
            assertTrue(texts.indexOf("+8613900000016") < texts.indexOf("+8613900000015"));
        }
    }

    @Test
    public void addMenuOpensItsThreeRoutes() throws Exception {
        // the account app that offers the friend selector
        PackageInfo accountApp = new PackageInfo();
        accountApp.packageName = "com.huawei.hwid";
        accountApp.versionCode = 20300300;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(accountApp);
        // an account with no contacts yet, whose home screen offers the add menu
        AppDriver.deviceAccount("60010003", "Carol", "st-60010003-carol");
        try (AutoCloseable servers = AppDriver.servers()) {
            Activity home = driver.signedInHome();
            String[] routes = home.getResources().getStringArray(R.array.add_items_with_group);

            home.findViewById(R.id.toolbar_menu_add_hw_contact).performClick();
            AppDriver.click(home, routes[1]);
            Activity screen = driver.follow();
            assertTrue(screen instanceof TestGetContactsActivity);
            screen.finish();

            home.findViewById(R.id.toolbar_menu_add_hw_contact).performClick();
            AppDriver.click(home, routes[2]);
            screen = driver.follow();
            assertTrue(screen instanceof AddHwAccountActivity);
            screen.finish();

            home.findViewById(R.id.toolbar_menu_add_hw_contact).performClick();
            AppDriver.click(home, routes[0]);
            driver.follow();
            assertEquals(SnsClient.FRIEND_SELECTOR, driver.otherApps.get(driver.otherApps.size() - 1).getAction());
        }
    }
}
