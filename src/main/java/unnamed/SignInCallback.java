package unnamed;

import com.huawei.hms.support.api.hwid.SignInResult;

/**
 * Gets the result of a sign-in with the account kit (HmsSignInManager).
 */
public interface SignInCallback {
    void onSignInResult(SignInResult result);
}
