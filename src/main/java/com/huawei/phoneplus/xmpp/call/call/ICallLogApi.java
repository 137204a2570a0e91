/*
 * Declares a call log upload API: init takes a Smack Connection and an Android Context, and
 * uploadCallLog sends a list of CallLogItem entries, reporting failure through
 * CommunicationException.
 */
package com.huawei.phoneplus.xmpp.call.call;

import android.content.Context;

import com.huawei.phoneplus.xmpp.exception.CommunicationException;

import java.util.List;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smackx.jingleold.packet.huawei.CallLogItem;

public interface ICallLogApi
{
    public void init(Connection paramConnection, Context paramContext);

    public void uploadCallLog(List<CallLogItem> paramList) throws CommunicationException;
}
