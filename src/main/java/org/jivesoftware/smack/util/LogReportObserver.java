package org.jivesoftware.smack.util;

import java.util.LinkedHashMap;

/**
 * Receives log and event data for reporting. The maps are ordered by insertion, so the key order
 * follows the order in which keys were put.
 */
public interface LogReportObserver {

    /**
     * notify observer when Jingle package is produced
     * */
    void onNeedReportJingle(LinkedHashMap<String, String> hashMap);

    /**
     * notify observer when xmpp event occurred, such as stream end
     * */
    void onNeedReportXmppEvent(String event, LinkedHashMap<String, String> hashMap);

    /**
     * notify observer when some logs need to be report
     * */
    void onNeedReportLog(String stateCode, String logContent);

}
