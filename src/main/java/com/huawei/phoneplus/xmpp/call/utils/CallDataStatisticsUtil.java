/*
 * Keeps per-call timing statistics on top of DataStatisticsUtil by registering a fixed set of
 * named call-setup stages. The constructor stores whether the instance belongs to the caller side,
 * then calls init, which fills a list of ProcessDataStatistic records and a map from each stage
 * name to that record's position in the list. The map and list are shared state that must stay in
 * step, because a record is found by looking up its name in the map and then indexing the list.
 * clearDataStatistics empties both before the superclass clears its own data, and
 * printDataStatistics only writes a debug line.
 */
package com.huawei.phoneplus.xmpp.call.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.DataStatisticsUtil;
import org.jivesoftware.smack.util.LogUtils;

/**
 * Adds a stage registry to the inherited statistics; the two collections are filled only once per
 * instance, since init is private and only the constructor calls it.
 */
public class CallDataStatisticsUtil extends DataStatisticsUtil {

    /**
     * Log tag passed to LogUtils.d; it is a non-final static, so reassigning it changes the tag
     * for every instance.
     */
    public static String TAG = "CallDataStatisticsUtil";
    
    ////////////////////////////session/////////////////////////
    // 1 事件定义
    public static final String EVENT_NAME_SESSION_ONLINE = "session-online";
    /**
     * Event name strings are plain constants here; init does not enter them into the stage
     * registry.
     */
    public static final String EVENT_NAME_SESSION_PUSH = "session-pushing";
    public static final String EVENT_NAME_SESSION_INIT = "session-initiate";
    public static final String EVENT_NAME_SESSION_INIT_1 = "session-initiate1";
    public static final String EVENT_NAME_SESSION_INIT_2 = "session-initiate2";
    public static final String EVENT_NAME_SESSION_INFO = "session-info";
    public static final String EVENT_NAME_SESSION_TRANSPORT = "transport-info";
    public static final String EVENT_NAME_SESSION_ACCEPT = "session-accept";
    public static final String EVENT_NAME_SESSION_ESTABLISH = "session-establish";
    public static final String EVENT_NAME_SESSION_CLOSE = "session-close";
    public static final String EVENT_NAME_SESSION_BEGIN = "session-begin";
    
    // 2 流程定义(过程包括：DNS解析、地址收集、连通性检测）
    public static final String PROCESS_NAME_RESOLVE_DNS = "DNS解析";
    
    /**
     * Stage names double as keys of the index map and as the names given to ProcessDataStatistic
     * records; only names that init registers resolve, so a HashMap lookup of any other name, such
     * as the incoming or outgoing ones, returns null.
     */
    public static final String PROCESS_NAME_CREATE_ESTABLISH = "开始会话->通话建立";
    
    public static final String PROCESS_NAME_CREATE_CLOSE = "开始会话->通话结束";
    
    public static final String PROCESS_NAME_INCOMING_ESTABLISH = "收到来电->通话建立";
    
    public static final String PROCESS_NAME_INCOMING_CLOSE = "收到来电->通话结束";
    
    public static final String PROCESS_NAME_OUTGOING_ESTABLISH = "发起呼叫->通话建立";
    
    public static final String PROCESS_NAME_OUTGOING_CLOSE = "发起呼叫->通话结束";
    
    public static final String PROCESS_NAME_GATHER_CANDIDATES_AUDIO = "地址收集（audio）";
    
    public static final String PROCESS_NAME_GATHER_CANDIDATES_VIDEO = "地址收集（video）";
    
    public static final String PROCESS_NAME_INIT_PUSHING = "session-initiate->session-pushing";
    
    public static final String PROCESS_NAME_PUSHING_ONLINE = "session-pushing->session-online";
    
    public static final String PROCESS_NAME_ONLINE_INIT = "session-online->session-initiate";
    
    public static final String PROCESS_NAME_INIT_RINGING = "session-init->session-info";
    
    public static final String PROCESS_NAME_RINGING_TRANSPORT = "session-info->transport-info";
    
    public static final String PROCESS_NAME_CHECK_CONN_AUDIO = "连通性检测（audio）";
    
    public static final String PROCESS_NAME_CHECK_CONN_VIDEO = "连通性检测（video）";
    
    public static final String PROCESS_NAME_CHECK_CONN_A2V = "连通性检测（audio 2 video）";
    
    public static final String PROCESS_NAME_TRANSPORT_ACCEPT = "transport-info->session-accept";
    
    public static final String PROCESS_NAME_ACCEPT_ESTABLISH = "session-accept->会话建立";
    
    public static final String PROCESS_NAME_GATHER_CANDIDATES_A2V = "地址收集（audio 2 video）";
    ///////////////////////////end session/////////////////////////////
    
    
    
    //////////////////////////audio2video///////////////////////////////
    public static final String EVENT_NAME_VIDEO_OPEN = "open-video";
    public static final String EVENT_NAME_VIDEO_RECEIVE = "receive-video";
    public static final String EVENT_NAME_VIDEO_ESTABLISH = "video-establish";
    public static final String EVENT_NAME_VIDEO_CLOSE = "video-close";
    
    public static final String GATHER_CANDIDATES_AUDIO2VIDEO = "candidates收集--audio2video";
    public static final String CHECK_CONN_AUDIO2VIDEO = "连通性检测--audio2video";
    ////////////////////////////end audio2video///////////////////////////
    private boolean isCaller;
    
    //  PROCESS名称 与 processDataList 中索引的对应Map
    private Map<String, Integer> processDataIndexMap = new HashMap<String, Integer>();
    
    
    // 收集各个阶段数据的记录
    private List<ProcessDataStatistic> processDataList = new ArrayList<ProcessDataStatistic>();
    
    /**
     * The isCaller flag is only stored here; construction always ends with the stage registry
     * populated.
     */
    public CallDataStatisticsUtil(boolean isCaller) {
        this.isCaller = isCaller;
        init();
    }
    
    /**
     * Clears first so the list and map start empty, then appends fourteen stages in a fixed order,
     * each put storing the index of the record just added.
     */
    private void init() {
        processDataList.clear();
        processDataIndexMap.clear();
        
        // DNS解析
        processDataList.add(new ProcessDataStatistic(PROCESS_NAME_RESOLVE_DNS));
        // size() - 1 right after add is the new record's position: the list holds one entry after
        // the DNS add, so this stage maps to 0, the next to 1, and the last, session-accept to
        // establishment, to 13. Each put must directly follow its own add; reordering or removing
        // an add shifts every later index.
        processDataIndexMap.put(PROCESS_NAME_RESOLVE_DNS, processDataList.size() - 1);
        
        // 呼叫建立
        processDataList.add(new ProcessDataStatistic(PROCESS_NAME_CREATE_ESTABLISH));
        processDataIndexMap.put(PROCESS_NAME_CREATE_ESTABLISH, processDataList.size() - 1);
        
        // 呼叫结束
        processDataList.add(new ProcessDataStatistic(PROCESS_NAME_CREATE_CLOSE));
        processDataIndexMap.put(PROCESS_NAME_CREATE_CLOSE, processDataList.size() - 1);
                        
        // 收集audio地址
        processDataList.add(new ProcessDataStatistic(PROCESS_NAME_GATHER_CANDIDATES_AUDIO));
        processDataIndexMap.put(PROCESS_NAME_GATHER_CANDIDATES_AUDIO, processDataList.size() - 1);
        
        // 收集video地址
        processDataList.add(new ProcessDataStatistic(PROCESS_NAME_GATHER_CANDIDATES_VIDEO));
        processDataIndexMap.put(PROCESS_NAME_GATHER_CANDIDATES_VIDEO, processDataList.size() - 1);
        
        // session-initiate 到 session-pushing
        processDataList.add(new ProcessDataStatistic(PROCESS_NAME_INIT_PUSHING));
        processDataIndexMap.put(PROCESS_NAME_INIT_PUSHING, processDataList.size() - 1);
        
        // session-pushing 到 session-online 
        processDataList.add(new ProcessDataStatistic(PROCESS_NAME_PUSHING_ONLINE));
        processDataIndexMap.put(PROCESS_NAME_PUSHING_ONLINE, processDataList.size() - 1);
        
        // session-online 到 session-initiate
        processDataList.add(new ProcessDataStatistic(PROCESS_NAME_ONLINE_INIT));
        processDataIndexMap.put(PROCESS_NAME_ONLINE_INIT, processDataList.size() - 1);
        
        // session-init 到 session-info
        processDataList.add(new ProcessDataStatistic(PROCESS_NAME_INIT_RINGING));
        processDataIndexMap.put(PROCESS_NAME_INIT_RINGING, processDataList.size() - 1);
        
        // session-info 到 transport-info
        processDataList.add(new ProcessDataStatistic(PROCESS_NAME_RINGING_TRANSPORT));
        processDataIndexMap.put(PROCESS_NAME_RINGING_TRANSPORT, processDataList.size() - 1);
        
        // audio连通性检测
        processDataList.add(new ProcessDataStatistic(PROCESS_NAME_CHECK_CONN_AUDIO));
        processDataIndexMap.put(PROCESS_NAME_CHECK_CONN_AUDIO, processDataList.size() - 1);
                
        // video连通性检测
        processDataList.add(new ProcessDataStatistic(PROCESS_NAME_CHECK_CONN_VIDEO));
        processDataIndexMap.put(PROCESS_NAME_CHECK_CONN_VIDEO, processDataList.size() - 1);
        
        // transport-info 到 session-accept 
        processDataList.add(new ProcessDataStatistic(PROCESS_NAME_TRANSPORT_ACCEPT));
        processDataIndexMap.put(PROCESS_NAME_TRANSPORT_ACCEPT, processDataList.size() - 1);
        
        // session-accept 到 会话建立
        processDataList.add(new ProcessDataStatistic(PROCESS_NAME_ACCEPT_ESTABLISH));
        processDataIndexMap.put(PROCESS_NAME_ACCEPT_ESTABLISH, processDataList.size() - 1);
    }

    /**
     * Holds this object's lock, as printDataStatistics does, so the two calls do not interleave;
     * init runs unlocked because only the constructor calls it.
     */
    public synchronized void clearDataStatistics() {
        // After these clears the registry stays empty for the rest of the object's life, because
        // nothing in this class calls init again, so later name lookups return null.
        processDataList.clear();
        processDataIndexMap.clear();
        
        // This class's own collections are emptied before the superclass's data is cleared.
        super.clearDataStatistics();
        
    }
    
    /**
     * Writes one fixed debug message under TAG and does not read the stage records.
     */
    public synchronized void printDataStatistics() {
        LogUtils.d(TAG, "begin do this");
    }
}
