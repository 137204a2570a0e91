package org.jivesoftware.smackx.jingle.nat;

import com.huawei.phoneplus.xmpp.call.nat.ConnectivityCheckResult;

/**
 * Listener for connectivity check process
 * Stands for callback interface for connectivity check.
 *
 */
public interface IConnectivityCheckListener
{
    /**
     * Successful callback.
     * @param mediaID	media ID
     * @param result	The result of ConnectivityCheckResult
     */
    void onSuccess(int mediaID, ConnectivityCheckResult result);
    /**
     * Failed callback.
     * @param mediaID	media ID
     * @param reason	The value of reason
     * @param detailInfo	The value of detailed information
     */
    void onFailed(int mediaID, int reason, String detailInfo);
    /**
     * Timeout callback.
     * @param mediaID	The value of media ID
     */
    void onTimeout(int mediaID);
}
