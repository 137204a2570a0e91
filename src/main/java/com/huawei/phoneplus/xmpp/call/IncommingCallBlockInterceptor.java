/*
 * Hook that answers, for a caller string, whether to block an incoming call.
 */
package com.huawei.phoneplus.xmpp.call;

public interface IncommingCallBlockInterceptor {
    public boolean isBlock(String from);

}
