/*
 * Keeps call-setup timing statistics on top of DataStatisticsUtil. It holds a list of
 * ProcessDataStatistic records, one per named process, and a map from each process name to that
 * record's position in the list. The constructor builds both collections through init, so each
 * registered name maps to the index where its record sits. String constants supply the event names
 * and process names used as keys. clearDataStatistics empties both collections before delegating
 * to the parent, and nothing in this class refills them afterwards, because init is private and is
 * called only from the constructor.
 */
package org.jivesoftware.smackx.huawei.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.DataStatisticsUtil;

public class CallDataStatisticsUtil extends DataStatisticsUtil {

    public static final String TAG = "CallDataStatisticsUtil";

    /**
     * Event names for the signalling steps. Several of them reappear inside the arrow-joined
     * process names further down.
     */
    public static final String EVENT_NAME_SESSION_INIT = "session-initiate";
    public static final String EVENT_NAME_SESSION_INIT_1 = "session-initiate1";
    public static final String EVENT_NAME_SESSION_INIT_2 = "session-initiate2";
    public static final String EVENT_NAME_SESSION_ONLINE = "session-online";
    public static final String EVENT_NAME_SESSION_PUSH = "session-pushing";
    public static final String EVENT_NAME_SESSION_INFO = "session-info";
    public static final String EVENT_NAME_SESSION_TRANSPORT = "transport-info";
    public static final String EVENT_NAME_SESSION_BEGIN = "session-begin";
    public static final String EVENT_NAME_SESSION_ESTABLISH = "session-establish";
    public static final String EVENT_NAME_SESSION_CLOSE = "session-close";
    public static final String EVENT_NAME_SESSION_ACCEPT = "session-accept";
    public static final String EVENT_NAME_VIDEO_OPEN = "open-video";
    public static final String EVENT_NAME_VIDEO_RECEIVE = "receive-video";
    public static final String EVENT_NAME_VIDEO_ESTABLISH = "video-establish";
    public static final String EVENT_NAME_VIDEO_CLOSE = "video-close";

    /**
     * Process names serve as the names of ProcessDataStatistic records and as keys in
     * processDataIndexMap. Only the names that init registers have an entry; looking up any other
     * name in the map gives null.
     */
    public static final String PROCESS_NAME_RESOLVE_DNS = "DNS解析";
    public static final String PROCESS_NAME_CREATE_ESTABLISH = "开始会话->通话建立";
    public static final String PROCESS_NAME_CREATE_CLOSE = "开始会话->通话结束";
    public static final String PROCESS_NAME_INCOMING_ESTABLISH = "收到来电->通话建立";
    public static final String PROCESS_NAME_INCOMING_CLOSE = "收到来电->通话结束";
    public static final String PROCESS_NAME_OUTGOING_ESTABLISH = "发起呼叫->通话建立";
    public static final String PROCESS_NAME_OUTGOING_CLOSE = "发起呼叫->通话结束";

    public static final String  PROCESS_NAME_GATHER_CANDIDATES_AUDIO = "地址收集（audio）";
    public static final String  PROCESS_NAME_GATHER_CANDIDATES_VIDEO = "地址收集（video）";
    public static final String  PROCESS_NAME_GATHER_CANDIDATES_A2V = "地址收集（audio 2 video）";
    public static final String  PROCESS_NAME_CHECK_CONN_AUDIO = "连通性检测（audio）";
    public static final String  PROCESS_NAME_CHECK_CONN_VIDEO = "连通性检测（video）";
    public static final String  PROCESS_NAME_CHECK_CONN_A2V = "连通性检测（audio 2 video）";

    /**
     * Each of these names is built from two event names joined by an arrow. For example,
     * PROCESS_NAME_INIT_PUSHING joins session-initiate and session-pushing.
     */
    public static final String PROCESS_NAME_INIT_PUSHING = "session-initiate->session-pushing";
    public static final String PROCESS_NAME_PUSHING_ONLINE = "session-pushing->session-online";
    public static final String PROCESS_NAME_ONLINE_INIT = "session-online->session-initiate";
    public static final String PROCESS_NAME_INIT_RINGING = "session-init->session-info";
    public static final String PROCESS_NAME_RINGING_TRANSPORT = "session-info->transport-info";
    public static final String PROCESS_NAME_TRANSPORT_ACCEPT = "transport-info->session-accept";
    public static final String PROCESS_NAME_ACCEPT_ESTABLISH = "session-accept->会话建立";

    /**
     * Maps a process name to the index of its record in processDataList. The two collections must
     * change together, or an index will point at the wrong record or past the end of the list.
     */
    private Map<String ,Integer> processDataIndexMap = new HashMap<>();
    /**
     * Records kept in registration order; each one's position is the value stored for its name in
     * processDataIndexMap.
     */
    private List<ProcessDataStatistic> processDataList = new ArrayList<>();

    public static final String GATHER_CANDIDATES_AUDIO2VIDEO = "candidates收集--audio2video";
    public static final String CHECK_CONN_AUDIO2VIDEO = "连通性检测--audio2video";

    /**
     * Builds the process list and its index map through init, so a new instance starts with every
     * registered record in place.
     */
    public CallDataStatisticsUtil(boolean shouldStatistic) {
        this.init();
    }

    /**
     * Registers fourteen process names in a fixed order, creating one record for each and mapping
     * the name to that record's index.
     */
    private void init() {

        // Clearing first means init never leaves duplicate records or stale indices behind.
        this.processDataList.clear();
        this.processDataIndexMap.clear();

        this.processDataList.add(new ProcessDataStatistic(PROCESS_NAME_RESOLVE_DNS));
        // Calling size() - 1 straight after add gives the index of the record just appended. The
        // first name gets index 0, the second 1, and so on up to 13 for the fourteenth,
        // ACCEPT_ESTABLISH.
        this.processDataIndexMap.put(PROCESS_NAME_RESOLVE_DNS,this.processDataList.size() -1);
        this.processDataList.add(new ProcessDataStatistic(PROCESS_NAME_CREATE_ESTABLISH));
        this.processDataIndexMap.put(PROCESS_NAME_CREATE_ESTABLISH,this.processDataList.size() -1);
        this.processDataList.add(new ProcessDataStatistic(PROCESS_NAME_CREATE_CLOSE));
        this.processDataIndexMap.put(PROCESS_NAME_CREATE_CLOSE,this.processDataList.size() -1);
        this.processDataList.add(new ProcessDataStatistic(PROCESS_NAME_GATHER_CANDIDATES_AUDIO));
        this.processDataIndexMap.put(PROCESS_NAME_GATHER_CANDIDATES_AUDIO,this.processDataList.size() -1);
        this.processDataList.add(new ProcessDataStatistic(PROCESS_NAME_GATHER_CANDIDATES_VIDEO));
        this.processDataIndexMap.put(PROCESS_NAME_GATHER_CANDIDATES_VIDEO,this.processDataList.size() -1);
        this.processDataList.add(new ProcessDataStatistic(PROCESS_NAME_INIT_PUSHING));
        this.processDataIndexMap.put(PROCESS_NAME_INIT_PUSHING,this.processDataList.size() -1);
        this.processDataList.add(new ProcessDataStatistic(PROCESS_NAME_PUSHING_ONLINE));
        this.processDataIndexMap.put(PROCESS_NAME_PUSHING_ONLINE,this.processDataList.size() -1);
        this.processDataList.add(new ProcessDataStatistic(PROCESS_NAME_ONLINE_INIT));
        this.processDataIndexMap.put(PROCESS_NAME_ONLINE_INIT,this.processDataList.size() -1);
        this.processDataList.add(new ProcessDataStatistic(PROCESS_NAME_INIT_RINGING));
        this.processDataIndexMap.put(PROCESS_NAME_INIT_RINGING,this.processDataList.size() -1);
        this.processDataList.add(new ProcessDataStatistic(PROCESS_NAME_RINGING_TRANSPORT));
        this.processDataIndexMap.put(PROCESS_NAME_RINGING_TRANSPORT,this.processDataList.size() -1);
        this.processDataList.add(new ProcessDataStatistic(PROCESS_NAME_CHECK_CONN_AUDIO));
        this.processDataIndexMap.put(PROCESS_NAME_CHECK_CONN_AUDIO,this.processDataList.size() -1);
        this.processDataList.add(new ProcessDataStatistic(PROCESS_NAME_CHECK_CONN_VIDEO));
        this.processDataIndexMap.put(PROCESS_NAME_CHECK_CONN_VIDEO,this.processDataList.size() -1);
        this.processDataList.add(new ProcessDataStatistic(PROCESS_NAME_TRANSPORT_ACCEPT));
        this.processDataIndexMap.put(PROCESS_NAME_TRANSPORT_ACCEPT,this.processDataList.size() -1);
        this.processDataList.add(new ProcessDataStatistic(PROCESS_NAME_ACCEPT_ESTABLISH));
        this.processDataIndexMap.put(PROCESS_NAME_ACCEPT_ESTABLISH,this.processDataList.size() -1);
    }

    /**
     * Synchronized on this object, so the clear cannot interleave with other synchronized calls on
     * the same instance.
     */
    @Override
    public synchronized void clearDataStatistics() {
        this.processDataList.clear();
        this.processDataIndexMap.clear();
        // This class's own collections are emptied first, and then the parent's statistics are
        // cleared.
        super.clearDataStatistics();
    }

    @Override
    public synchronized void printDataStatistics() {
    }
}
