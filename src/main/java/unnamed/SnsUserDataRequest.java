package unnamed;

import android.app.Activity;

import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.sns.UserDataResult;
import com.huawei.hms.support.api.sns.json.Sns;
import com.huawei.hms.support.api.sns.json.SnsClient;

/**
 * Asks the SNS kit for the user data (account, name, picture) of each user the friend selector
 * picked; the kit answers each to the callback on the main thread.
 */
public class SnsUserDataRequest {
    private final SnsClient client;
    private final ResultCallback<UserDataResult> callback;

    public SnsUserDataRequest(Activity activity, ResultCallback<UserDataResult> callback) {
        this.client = Sns.getSnsClient(activity, null);
        this.callback = callback;
    }

    /** Starts one request per user id; returns how many answers will come. */
    public int request(long[] userIds, Activity activity) {
        if (userIds == null) {
            return 0;
        }
        for (long userId : userIds) {
            client.getUserData(userId, callback);
        }
        return userIds.length;
    }
}
