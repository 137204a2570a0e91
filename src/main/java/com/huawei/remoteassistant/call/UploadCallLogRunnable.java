/*
 * Builds one call-log record when a call closes and uploads it as a one-item list through the
 * call-log API. run copies session identity, flow, call and network types from SessionInfo, which
 * must be non-null, and adds device model, a device id and the client version. Timing, duration,
 * network-quality and codec fields come from CallStatistics and are filled only when statistics
 * exist. Upload failures are logged and dropped, with no retry.
 */
package com.huawei.remoteassistant.call;

import android.os.Build;
import android.util.Base64;

import com.huawei.phoneplus.xmpp.call.CallLogApiFactory;
import com.huawei.phoneplus.xmpp.call.call.ICallLogApi;
import com.huawei.phoneplus.xmpp.exception.CommunicationException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smackx.huawei.call.SessionInfo;
import org.jivesoftware.smackx.jingleold.packet.huawei.CallLogItem;

import unnamed.DeviceInfo;
import unnamed.ChannelConfig;
import unnamed.DeviceIdGenerator;
import unnamed.CommonUtils;
import unnamed.TimeFormatter;
import unnamed.Logger2;

class UploadCallLogRunnable implements Runnable
{
    private int closeReason;
    
    private CallStatistics callStats;
    
    private SessionInfo sessionInfo;
    
    public UploadCallLogRunnable(int closeReason, CallStatistics callStats, SessionInfo sessionInfo)
    {
        this.closeReason = closeReason;
        this.callStats = callStats;
        this.sessionInfo = sessionInfo;
    }
    
    private static void fillCallLogItem(CallLogItem item, CallStatistics stats, SessionInfo info)
    {
    	 item.setCalltime(TimeFormatter.format(stats.getStartTime()));
    	    
    	    item.setEndtime(TimeFormatter.format(stats.getLastTime()));
    	    
    	    // Duration in seconds is computed only for call type 1 with both timestamps non-zero,
    	    // as (lastTime - endTime) / 1000; e.g. 65000 and 5000 give 60. Other cases stay 0, and
    	    // a negative result is clamped to 0.
    	    long duration = 0L;
    	    
    	    // 通话时长
    	    if (info.getCallType() == 1)
    	    {
    	        if (stats.getLastTime() != 0 && stats.getEndTime() != 0)
    	        {
    	            duration = (stats.getLastTime() - stats.getEndTime()) / 1000;
    	        }
    	    }
    	    
    	    duration = (duration >= 0) ? duration : 0;
    	    
    	    // 配置记录内容
    	    item.setDuration(duration + "");
    	    Logger2.info("UploadCallLogRunnable", "getAvgNetQuality = " + stats.getAverages());
    	    byte[] netQuality = null;
    	    try
    	    {
    	        // The average network quality string is sent as Base64 of its UTF-8 bytes; if
    	        // encoding fails the mos field is left unset.
    	        netQuality = stats.getAverages().getBytes("UTF-8");
    	    }
    	    catch (UnsupportedEncodingException e)
    	    {
    	        Logger2.error("UploadCallLogRunnable", "Unsupported Encoding Exception");
    	    }
    	   
    	    if (netQuality != null)
    	    {
    	        item.setMos(Base64.encodeToString(netQuality, Base64.DEFAULT));
    	    }
    	    
    	    item.setAccessInfo(stats.getCallType());
    	    item.setType(stats.getCodecType());
    }
    
    public void run()
    {
        
        CallLogItem item = new CallLogItem();
        List<CallLogItem> list = new ArrayList<CallLogItem>();
        list.add(item);
        
        item.setSid(sessionInfo.getSid());
        item.setInitiator(sessionInfo.getInitiator());
        item.setResponder(sessionInfo.getResponder());
        
        if (callStats != null)
        {
        	fillCallLogItem(item, callStats, sessionInfo);
        	
        }
        item.setFlow(CommonUtils.toFlowString(sessionInfo.getFlow()));
        
        item.setDevice(Build.MODEL);
        item.setDeviceId(DeviceIdGenerator.generate(DeviceInfo.getPrimaryId(), DeviceInfo.getSecondaryId()));
        
        // 通话类型
        item.setCallType(sessionInfo.getCallType());
        
        // 网络类型
        item.setNetType(sessionInfo.getNetType());
        
        // The client version is sent with a fixed "q" prefix ahead of ChannelConfig's version
        // string.
        item.setClientVersion("q" + ChannelConfig.getVersion());
        item.setReason(closeReason + "");
        Logger2.debug("UploadCallLogRunnable", "closeReason " + closeReason);
        ICallLogApi api = CallLogApiFactory.getApi();
        try
        {
            // The upload runs on whatever thread executes run; a CommunicationException is logged
            // and the record is not kept for another attempt.
            api.uploadCallLog(list);
        }
        catch (CommunicationException e)
        {
            Logger2.error("UploadCallLogRunnable", "Communication Exception");
        }
        Logger2.info("UploadCallLogRunnable", "end uploadCallLog");
    }
}
