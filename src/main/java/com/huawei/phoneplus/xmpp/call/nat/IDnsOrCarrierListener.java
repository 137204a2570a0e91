/*
 * Callbacks through which native DNS and carrier-collection operations report success or failure.
 */
package com.huawei.phoneplus.xmpp.call.nat;

public interface IDnsOrCarrierListener {
    
    void onSuccess();
    
    void onFailed(int mediaStatsSum, String ipMatched);
}
