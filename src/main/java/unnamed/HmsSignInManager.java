/*
 * Coordinates Huawei ID sign-in. A caller's request queues a callback and starts a silent sign-in,
 * and its outcome goes to the shared SignInResultCallback. Some failure codes make that callback
 * launch the interactive sign-in activity. Its result comes back through onActivityResult and is
 * delivered to every queued callback. The host activities must forward onActivityCreate,
 * onActivityResume and onActivityResult, because the activity reference and the foreground-result
 * path depend on them. The fields callback, isRequestSignInForeground and isOnActivityResultFailed
 * are shared state that decide whether a failure is retried in the foreground or delivered.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.api.hwid.SignInResult;
import com.huawei.hms.support.api.sns.HuaweiSns;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HmsSignInManager {

    private static final String TAG = "HmsServiceManager";

    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile HmsSignInManager instance;

    /**
     * Zero-length array used only as the monitor for singleton creation.
     */
    private static final byte[] LOCK = new byte[0];

    private HuaweiIdAuthService authService;

    /**
     * Held weakly so this singleton does not keep a finished activity alive. getActivity returns
     * null once the activity is collected.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Set when a 2007 failure launches the foreground flow. It is cleared when the 2007 result
     * arrives or the launch fails, which stops a second foreground attempt while one is open.
     */
    private boolean isRequestSignInForeground = false;
    /**
     * Set when a foreground result fails or cannot be parsed. It is cleared only when a successful
     * result reaches at least one queued callback. While set, a 2007 failure is delivered instead
     * of relaunched.
     */
    private boolean isOnActivityResultFailed = false;
    private SignInResultCallback callback = new SignInResultCallback();

    HmsSignInManager() {
        initAuthService();
    }

    /**
     * Clears the old reference before replacing it.
     */
    private void setActivity(Activity activity) {
        Logger2.i(TAG, "setActivity");
        if (activityRef != null) {
            activityRef.clear();
        }
        activityRef = new WeakReference<>(activity);
    }

    public static HmsSignInManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new HmsSignInManager();
                }
            }
        }
        return instance;
    }

    public void onActivityCreate(Activity activity) {
        Logger2.i(TAG, "onActivityCreate: " + activity.getClass().getSimpleName());
        setActivity(activity);
    }

    /**
     * Requests UID, access token and the two SNS scopes. The service is built from the application
     * context, so it does not depend on any activity.
     */
    private void initAuthService() {
        List<Scope> list = new ArrayList<>();
        list.add(HuaweiSns.SCOPE_SNS_READ);
        list.add(HuaweiSns.SCOPE_SNS_FRIENDS_ACCOUNT);
        HuaweiIdAuthParams authParams = new HuaweiIdAuthParamsHelper(
                HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setUid()
                .setAccessToken().setScopeList(list).createParams();
        authService = HuaweiIdAuthManager.getService(AppContext.getInstance().getContext(),
                authParams);
    }

    protected Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * Starts a silent sign-in only when no attempt is in flight. Otherwise the caller is just
     * queued and receives the current attempt's result. A null callback still marks an attempt as
     * in flight without queuing anything.
     */
    public void signIn(SignInCallback callBack) {
        Logger2.d(TAG, "signIn");
        if (callback.isCompleted()) {
            Logger2.d(TAG, "signIn, isOnResulted, start signInBackend...");
            silentSignIn(new SignInCallback() {
                @Override
                public void onSignInResult(SignInResult result) {
                    callback.onResult(result);
                }
            });
        } else {
            Logger2.d(TAG, "signIn, has doing signInBackend...");
        }
        // Marking the attempt in flight after starting it makes concurrent signIn calls join this
        // attempt instead of starting another.
        callback.addCallback(callBack);
    }

    public void onActivityResume(Activity activity) {
        Logger2.i(TAG, "onActivityResume: " + activity.getClass().getSimpleName());
        // Re-stores the reference only when a different activity resumes.
        if (getActivity() != activity) {
            setActivity(activity);
        }
    }

    /**
     * Always reports through signInCallback, with no queuing. The success listener can still
     * produce a failure: a null account becomes status 3000, which handleFailure routes to the
     * interactive flow.
     */
    public void silentSignIn(final SignInCallback signInCallback) {
        Logger2.d(TAG, "silentSignIn, start signInBackend...");
        Task<AuthHuaweiId> task = authService.silentSignIn();
        task.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId authHuaweiId) {
                Logger2.d(TAG, "silentSignIn onSuccess");
                SignInResult result = new SignInResult();
                if (authHuaweiId != null) {
                    result.setStatus(Status.SUCCESS);
                    result.setAuthHuaweiId(authHuaweiId);
                } else {
                    Logger2.d(TAG, "silentSignIn onSuccess authHuaweiId is null.");
                    result.setStatus(new Status(3000));
                }
                signInCallback.onSignInResult(result);
            }
        });
        task.addOnFailureListener(new FailureCallback() {
            @Override
            public void onFailure(Exception e) {
                SignInResult result = new SignInResult();
                result.setStatus(toStatus(e));
                Logger2.d(TAG, "silentSignIn onFailure: " + result.getStatus().getStatusCode());
                signInCallback.onSignInResult(result);
            }
        });
    }

    /**
     * Keeps the code and message of an ApiException. Any other exception, including null, becomes
     * 3005.
     */
    protected static Status toStatus(Exception e) {
        Status status = new Status(3005, "unknown error: e is not instanceof ApiException");
        if (e instanceof ApiException) {
            ApiException e1 = (ApiException) e;
            status = new Status(e1.getStatusCode(), e1.getMessage());
        }
        return status;
    }

    /**
     * Substitutes status 3006 for a null status. That status is not a success and is not a listed
     * failure code, so it falls to the default case of handleFailure and is delivered to callers.
     */
    private static Status checkStatus(String from, Status status) {
        Status status1;
        if (status == null) {
            Logger2.d(TAG, from + " status is null");
            status1 = new Status(3006, "status is null");
        } else {
            status1 = status;
        }
        return status1;
    }

    /**
     * These request codes are the status codes that startSignInIntent passes to
     * startActivityForResult, so results of this class's own foreground flows are recognised. Any
     * other request code is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.i(TAG, "onActivityResult, requestCode = " + requestCode);
        switch (requestCode) {
            case 2001:
            case 2002:
            case 2004:
            case 2007:
            case 3000:
            case 10000:
                // 2007 is the network-control sign-in request started in the foreground
                if (requestCode == 2007) {
                    isRequestSignInForeground = false;
                }
                handleSignInResult(data);
                break;
            default:
                break;
        }
    }

    /**
     * Delivers straight to the queued callbacks, bypassing onResult. A failed foreground sign-in
     * is therefore never retried, and a successful one does not write the log_in_key preference.
     */
    private void handleSignInResult(Intent data) {
        Task<AuthHuaweiId> signInHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
        if (signInHuaweiIdTask != null) {
            SignInResult result = new SignInResult();
            Status status = Status.SUCCESS;
            if (signInHuaweiIdTask.isSuccessful()) {
                AuthHuaweiId authHuaweiId = signInHuaweiIdTask.getResult();
                result.setAuthHuaweiId(authHuaweiId);
            } else {
                status = toStatus(signInHuaweiIdTask.getException());
                Logger2.d(TAG, "handleSignInAuth, auth signIn failed and reasons are "
                        + status.toString());
                isOnActivityResultFailed = true;
            }
            result.setStatus(status);
            result.setData(data);
            callback.handleCallbacks(result);
        } else {
            Logger2.d(TAG, "handleSignInAuth(), signInHuaweiIdTask is null");
            isOnActivityResultFailed = true;
            // A null result makes every queued callback receive status 3000 with the message
            // "SignInResult is null."
            callback.handleCallbacks((SignInResult) null);
        }
    }

    /**
     * Holds the callers waiting for the current attempt. signInCompleted starts true, meaning no
     * attempt is in flight.
     */
    private class SignInResultCallback implements ResultCallback<SignInResult> {
        private List<SignInCallback> pendingCallbacks = new ArrayList<>(1);
        private boolean signInCompleted = true;

        void addCallback(SignInCallback callback) {
            Logger2.i(TAG, "SignInResultCallback, addCallback");
            if (null != callback) {
                pendingCallbacks.add(callback);
            }
            signInCompleted = false;
        }

        @Override
        public void onResult(SignInResult result) {
            if (result != null) {
                String from = "SignInResultCallback, onResult";
                Status status = checkStatus(from, result.getStatus());
                int statusCode = status.getStatusCode();
                if (status.isSuccess()) {
                    Logger2.i(TAG, "SignInResultCallback onResult(), handleSuccess");
                    // Records the login before notifying callers, so callbacks can already read
                    // the flag.
                    PreferenceStore2.getInstance().setUserBoolean("log_in_key", true);
                    handleCallbacks(result);
                } else {
                    Logger2.d(TAG, "SignInResultCallback onResult(), handleFail");
                    handleFailure(statusCode, result);
                }
            } else {
                Logger2.d(TAG, "SignInResultCallback, onResult result is null");
                handleCallbacks((SignInResult) null);
            }
        }

        void setCompleted(boolean completed) {
            this.signInCompleted = completed;
        }

        boolean isCompleted() {
            return signInCompleted;
        }

        /**
         * Clears the in-flight flag before draining, so a callback can start a fresh signIn.
         * Callbacks run in FIFO order. On success each one receives the same result object. On
         * failure each one receives a new SignInResult that carries only the status.
         */
        void handleCallbacks(SignInResult result) {
            signInCompleted = true;
            String from = "SignInResultCallback, handleCallback";
            Status status;
            boolean handleCallback;
            if (result == null) {
                status = new Status(3000, "SignInResult is null.");
                handleCallback = false;
            } else {
                status = checkStatus(from, result.getStatus());
                handleCallback = status.isSuccess();
            }

            Logger2.d(TAG, "SignInResultCallback, size: " + pendingCallbacks.size() + "  handleCallback: "
                    + handleCallback);
            while (!pendingCallbacks.isEmpty()) {
                SignInCallback callback = pendingCallbacks.remove(0);
                if (handleCallback) {
                    callback.onSignInResult(result);
                    // Runs only when at least one callback is waiting, so a success with an empty
                    // queue leaves the failure flag set.
                    isOnActivityResultFailed = false;
                } else {
                    Logger2.d(TAG, from + status.getStatusMessage());
                    callback.onSignInResult(new SignInResult(status));
                }
            }
        }

        /**
         * Codes 2001, 2002, 2004 and 3000 always try the interactive flow, and 2005 is delivered
         * at once. 2007 is tried in the foreground at most once: with both flags false it sets
         * isRequestSignInForeground and launches; while either flag is true the failure is
         * delivered. 907135006 restarts sign-in and keeps the queued callers waiting for the
         * retry.
         */
        private void handleFailure(int statusCode, SignInResult result) {
            Logger2.d(TAG, "SignInResultCallback getResultFail, statusCode:" + statusCode);
            switch (statusCode) {
                case 2001:
                case 2002:
                case 2004:
                case 3000:
                    launchAuthFlow(result, statusCode);
                    break;
                case 2005:
                    Logger2.d(TAG, "hms get account info failed: "
                            + "unknown reasons cause login failure 2005");
                    handleCallbacks(result);
                    break;
                case 2007:
                    Logger2.d(TAG,
                            "SIGN_IN_NETWORK_CONTROL isRequestSignInForeground："
                                    + isRequestSignInForeground
                                    + " isOnActivityResultFailed："
                                    + isOnActivityResultFailed);
                    if (!isRequestSignInForeground && !isOnActivityResultFailed) {
                        isRequestSignInForeground = true;
                        launchAuthFlow(result, statusCode);
                    } else {
                        handleCallbacks(result);
                    }
                    break;
                case 907135006:
                    // session invalid: sign in again
                    Logger2.d(TAG, "handleSessionInvalid(), signIn.");
                    // Without clearing the in-flight flag, the nested signIn would only queue and
                    // never start a new silent attempt.
                    callback.setCompleted(true);
                    HmsSignInManager.this.signIn(null);
                    break;
                default:
                    Logger2.d(TAG, "SignInResultCallback, getResultFail case default");
                    handleCallbacks(result);
                    break;
            }
        }

        /**
         * Checks the account login asynchronously, then delivers the original failure if the
         * device is not logged in and the bridge activity is absent, or if the intent cannot be
         * started. Example: hasLogin false with no bridge activity delivers at once without trying
         * the intent. hasLogin true tries the intent and delivers only if it fails.
         */
        private void launchAuthFlow(final SignInResult result, final int statusCode) {
            HwAccountManager.getInstance()
                    .checkHwAccountLogin(
                            AppContext.getInstance().getContext()
                                    .getApplicationContext(), new LoginCallback() {
                        @Override
                        public void onResult(boolean hasLogin) {
                            Logger2.d(TAG, "startAuthSignIn "
                                    + "statusCode: " + statusCode + " hasLogin: " + hasLogin);
                            if (!hasLogin && !ActivityChecker.getInstance().isActivityExist(
                                    "com.huawei.mycenter.accountkit.activity.AccountBridgeActivity")
                                    || !startSignInIntent(statusCode)) {
                                if (statusCode == 2007) {
                                    // Clearing the flag after a failed launch lets a later 2007
                                    // failure try the foreground flow again.
                                    isRequestSignInForeground = false;
                                }
                                handleCallbacks(result);
                            }
                        }
                    });
        }

        /**
         * Returns false when the service gives no intent, no live activity is held, or the
         * activity cannot be found. The status code becomes the request code so that
         * onActivityResult routes the result back.
         */
        protected boolean startSignInIntent(int statusCode) {
            boolean isStart = true;
            Intent signInIntent = authService.getSignInIntent();
            if (signInIntent != null) {
                Activity activity = getActivity();
                if (activity != null) {
                    Logger2.d(TAG, "startAuthSignIn(), startActivityForResult: " + statusCode);
                    try {
                        activity.startActivityForResult(signInIntent, statusCode);
                    } catch (ActivityNotFoundException ne) {
                        isStart = false;
                        Logger2.d(TAG, "startAuthSignIn(), ActivityNotFoundException");
                    }
                } else {
                    Logger2.d(TAG, "startAuthSignIn(), activity is null");
                    isStart = false;
                }
            } else {
                Logger2.d(TAG, "startAuthSignIn(), intent is null.");
                isStart = false;
            }
            return isStart;
        }
    }
}
