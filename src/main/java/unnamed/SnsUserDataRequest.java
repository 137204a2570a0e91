package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.framework.network.grs.GrsManager;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.sns.UserData;
import com.huawei.hms.support.api.sns.UserDataResult;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the SNS user data (account, name, picture) of the users the friend selector picked,
 * from the contact server's kit service, and hands each to the callback on the main thread.
 */
public class SnsUserDataRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final ResultCallback<UserDataResult> callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SnsUserDataRequest(Activity activity, ResultCallback<UserDataResult> callback) {
        this.callback = callback;
    }

    /** Starts one request per user id; returns how many answers will come. */
    public int request(long[] userIds, Activity activity) {
        if (userIds == null) {
            return 0;
        }
        for (final long userId : userIds) {
            ExecutorProvider.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    final UserDataResult result = fetch(userId);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result);
                        }
                    });
                }
            });
        }
        return userIds.length;
    }

    private static UserDataResult fetch(long userId) {
        try {
            String base = GrsManager.getInstance().resolve("grs://com.huawei.remoteassistant/SNS_URL_BASE");
            Request request = new Request.Builder().url(base + "/SNS/kit/userData?userID=" + userId).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                JSONObject json = new JSONObject(response.body().string());
                String code = json.optString("resultCode", "-1");
                if (!"0".equals(code)) {
                    return new UserDataResult(new Status(Integer.parseInt(code), json.optString("errorDesc")), null);
                }
                JSONObject data = json.getJSONObject("userData");
                return new UserDataResult(new Status(0),
                        new UserData(data.optString("account"), data.optString("displayName"), data.optString("imageUrl")));
            }
        } catch (IOException | org.json.JSONException | RuntimeException e) {
            return new UserDataResult(new Status(-1, String.valueOf(e.getMessage())), null);
        }
    }
}
