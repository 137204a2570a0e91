package com.huawei.hms.support.api.sns.json;

import android.content.Intent;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.RestClient;
import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.annotate.GET;
import com.huawei.hms.framework.network.restclient.annotate.Url;
import com.huawei.hms.framework.network.restclient.converter.gson.GsonConverterFactory;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.sns.UserData;
import com.huawei.hms.support.api.entity.sns.internal.FriendSelectorIntentReq;
import com.huawei.hms.support.api.entity.sns.json.SnsOutIntent;
import com.huawei.hms.support.api.sns.UserDataResult;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import standin.DeviceAccount;
import unnamed.OnSuccessListener;
import unnamed.Task;
import unnamed.TaskCompleter;

/**
 * Stand-in for the SNS kit's client. The friend selector is a screen of the SNS app, which this
 * device lacks: the client hands out its intent (action FRIEND_SELECTOR, extra "singleChoice"),
 * and whatever answers it replies with the chosen friends' user ids as the long[] extra
 * "hms_sns_ids_list". A user's data comes from the SNS server's GET /SNS/kit/userData?userID=
 * through the network kit (GRS name com.huawei.hms.sns/ROOT). Without a signed-in account both
 * fail with status 2001. The optional callback gets the intent's URI, or "error " and the reason.
 */
public class SnsClient {
    public static final String FRIEND_SELECTOR = "com.huawei.hms.sns.action.FRIEND_SELECTOR";

    private final Callback callback;

    SnsClient(Callback callback) {
        this.callback = callback;
    }

    public Task<SnsOutIntent> getFriendSelectorIntent(final FriendSelectorIntentReq request,
            OnSuccessListener<SnsOutIntent> listener) {
        final TaskCompleter<SnsOutIntent> completer = new TaskCompleter<>();
        DeviceAccount.answer(new Runnable() {
            @Override
            public void run() {
                if (DeviceAccount.get() == null) {
                    completer.setException(new ApiException(
                            new Status(HuaweiIdAuthService.SIGN_IN_NEEDED, "no account signed in")));
                    notifyResult("error no account signed in");
                    return;
                }
                Intent intent = new Intent(FRIEND_SELECTOR).putExtra("singleChoice", request.isSingleChoice());
                SnsOutIntent out = new SnsOutIntent(intent.toUri(0));
                out.setIntent(intent);
                completer.setResult(out);
                notifyResult(intent.toUri(0));
            }
        });
        Task<SnsOutIntent> task = completer.getTask();
        if (listener != null) {
            task.addOnSuccessListener(listener);
        }
        return task;
    }

    /**
     * Answers on the main thread: status 0 with the user's data, the server's result code and
     * description, or -1 when the server cannot be reached.
     */
    public void getUserData(final long userId, final ResultCallback<UserDataResult> callback) {
        if (DeviceAccount.get() == null) {
            answer(callback, new Status(HuaweiIdAuthService.SIGN_IN_NEEDED, "no account signed in"), null);
            return;
        }
        new RestClient.Builder(null).baseUrl("grs://com.huawei.hms.sns/ROOT")
                .addConverterFactory(GsonConverterFactory.create()).build().create(KitApi.class)
                .userData("/SNS/kit/userData?userID=" + userId)
                .enqueue(new com.huawei.hms.framework.network.restclient.ResultCallback<UserDataAnswer>() {
                    @Override
                    public void onResponse(Response<UserDataAnswer> response) {
                        UserDataAnswer body = response.getBody();
                        if (body == null) {
                            answer(callback, new Status(-1, "HTTP " + response.getCode()), null);
                        } else if ("0".equals(body.resultCode)) {
                            answer(callback, Status.SUCCESS, body.userData);
                        } else {
                            answer(callback, new Status(code(body.resultCode),
                                    body.CException == null ? null : body.CException.errorDesc), null);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        answer(callback, new Status(-1, throwable.getMessage()), null);
                    }
                });
    }

    private static int code(String resultCode) {
        try {
            return Integer.parseInt(resultCode);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void answer(final ResultCallback<UserDataResult> callback, final Status status,
            final UserData userData) {
        DeviceAccount.answer(new Runnable() {
            @Override
            public void run() {
                callback.onResult(new UserDataResult(status, userData));
            }
        });
    }

    private void notifyResult(String result) {
        if (callback != null) {
            callback.notify(result);
        }
    }

    public interface Callback {
        void notify(String result);
    }

    interface KitApi {
        @GET
        Submit<UserDataAnswer> userData(@Url String url);
    }

    static final class UserDataAnswer {
        String resultCode;

        UserData userData;

        ErrorDesc CException;
    }

    static final class ErrorDesc {
        String errorDesc;
    }
}
