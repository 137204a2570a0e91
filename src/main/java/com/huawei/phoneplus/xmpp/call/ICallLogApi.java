/*
 * init takes an XMPP connection and an Android context; the other two methods search call-log
 * items by remote number or upload a list, and both can fail with CommunicationException.
 */
package com.huawei.phoneplus.xmpp.call;

import android.content.Context;

import com.huawei.phoneplus.xmpp.exception.CommunicationException;

import java.util.List;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smackx.jingle.packet.CallLog$CallLogItem;

public interface ICallLogApi {
    public void init(Connection connection, Context context);

    public List<CallLog$CallLogItem> searchCallLog(String remoteNumber) throws CommunicationException;

    public void uploadCallLog(List<CallLog$CallLogItem> logs) throws CommunicationException;
}
