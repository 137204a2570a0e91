package standin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the account service of the device, shared by the sign-in stand-ins (HMS account
 * kit and the older cloudservice SDK): the one account given in standin/account.properties (keys
 * userId, displayName, serviceToken, siteId). No file, or no userId, means no account is signed
 * in; a logout signs it out for the rest of the process.
 */
public final class DeviceAccount {
    private static DeviceAccount account;

    private static boolean loaded;

    public final String userId;

    public final String displayName;

    public final String serviceToken;

    public final int siteId;

    private DeviceAccount(Properties props) {
        userId = props.getProperty("userId").trim();
        displayName = props.getProperty("displayName", "");
        serviceToken = props.getProperty("serviceToken", "");
        siteId = Integer.parseInt(props.getProperty("siteId", "0").trim());
    }

    /**
     * The signed-in account, or null when none is.
     */
    public static synchronized DeviceAccount get() {
        if (!loaded) {
            loaded = true;
            Properties props = new Properties();
            try (InputStream in = DeviceAccount.class.getClassLoader()
                    .getResourceAsStream("standin/account.properties")) {
                if (in != null) {
                    props.load(in);
                }
            } catch (IOException e) {
                props.clear();
            }
            account = TextUtils.isEmpty(props.getProperty("userId", "").trim()) ? null : new DeviceAccount(props);
        }
        return account;
    }

    /**
     * The signed-in account if its user id is the given one, else null.
     */
    public static DeviceAccount get(String userId) {
        DeviceAccount current = get();
        return current != null && current.userId.equals(userId) ? current : null;
    }

    public static synchronized void signOut() {
        get();
        account = null;
    }

    /**
     * The account service answers on the main thread, after the caller's call has returned.
     */
    public static void answer(Runnable reply) {
        new Handler(Looper.getMainLooper()).post(reply);
    }
}
