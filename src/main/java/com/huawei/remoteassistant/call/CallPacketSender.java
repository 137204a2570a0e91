/*
 * Builds call-control IQ packets for the current video session and sends them over the shared XMPP
 * connection. Every packet carries the session id from HuaweiVideoEngine; most are addressed with
 * the remote and local JIDs from AccountManager, while the notify methods and sendDoodleVersionTo
 * take an explicit recipient and let sendPacketFromConnection stamp the connection's own user as
 * sender. The static sendPacket hands each packet to a new thread and returns at once, while
 * sendPacketFromConnection sends on the caller's thread. Both drop the packet with a log when no
 * connected connection exists.
 */
package com.huawei.remoteassistant.call;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.huawei.phoneplus.xmpp.call.iq.DoodleDataIQ;
import com.huawei.phoneplus.xmpp.call.iq.EventIQ;
import com.huawei.phoneplus.xmpp.call.iq.FunVersionIQ;
import com.huawei.phoneplus.xmpp.call.iq.HasPermanentKeyIQ;
import com.huawei.phoneplus.xmpp.call.iq.ModeIQ;
import com.huawei.phoneplus.xmpp.call.iq.NavButtonShownIQ;
import com.huawei.phoneplus.xmpp.call.iq.OrderIQ;
import com.huawei.phoneplus.xmpp.call.video.HuaweiVideoEngine;
import com.huawei.phoneplus.xmpp.conn.ConnectionApiFactory;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.Packet;

import unnamed.AccountManager;
import unnamed.MotionEventEncoder;
import unnamed.AppContext;
import unnamed.VideoSurfaceHelper;
import unnamed.Logger2;

public class CallPacketSender
{
    /**
     * Application context taken once at construction; AppContext must already hold a context
     * before the first getInstance call, or construction fails.
     */
    private Context context;
    
    private static CallPacketSender instance;
    
    /**
     * Sequence number of the last touch event sent; sendEventByIq increments it before stamping
     * each packet and setSeqId resets it, e.g. after setSeqId(0) the next two events carry 1 and
     * 2.
     */
    private long seqId = 0L;
    
    public CallPacketSender()
    {
        context = AppContext.getInstance().getContext().getApplicationContext();
    }
    
    public synchronized static CallPacketSender getInstance()
    {
        if (instance == null)
        {
            instance = new CallPacketSender();
        }
        return instance;
    }
    
    public void setSeqId(long seqId)
    {
        this.seqId = seqId;
    }
    
    /**
     * Defaults to true when no context is available, so the peer is then told a permanent menu key
     * exists.
     */
    public boolean hasPermanentMenuKey2()
    {
        boolean result = true;
        
        if (context != null)
        {
            result = ViewConfiguration.get(context).hasPermanentMenuKey();
        }
        
        return result;
    }
    
    /**
     * <发送涂鸦IQ>
     */
    public void sendDoodleVersion()
    {
        Logger2.info("CallPacket", "begin sendDoodleVersion,version = 3");
        String to = AccountManager.getInstance().getRemoteJid();
        String from = AccountManager.getInstance().getLocalJid();
        FunVersionIQ iq = new FunVersionIQ(3,
            getSessionId());
        iq.setTo(to);
        iq.setFrom(from);
        sendPacket(iq);
    }
    
    /**
     * <发送控制指令以iq包形式>
     */
    public void sendOrderByIq(String orderType)
    {
        Logger2.debug("CallPacket", "begin sendOrderByIq,orderType = " + orderType);
        String to = AccountManager.getInstance().getRemoteJid();
        String from = AccountManager.getInstance().getLocalJid();
        OrderIQ iq = new OrderIQ(orderType, getSessionId());
        iq.setTo(to);
        iq.setFrom(from);
        
        sendPacket(iq);
        Logger2.debug("CallPacket", "end sendOrderByIq");
    }
    
    public String getSessionId()
    {
        
        return HuaweiVideoEngine.getSessionid();
        
    }
    
    /**
     * <告诉对端有无底键>
     */
    public void notifyHasPermanentKey(String to)
    {
        String has = "";
        // The flag travels as the string "1" for a device with a permanent menu key and "0"
        // otherwise.
        if (hasPermanentMenuKey2())
        {
            has = "1";
        }
        else
        {
            has = "0";
        }
        
        HasPermanentKeyIQ iq = new HasPermanentKeyIQ(has, getSessionId());
        Logger2.info("CallPacket", "begin notifyHasPermanentKey,has = " + has);
        iq.setTo(to);
        sendPacketFromConnection(iq);
    }
    
    /**
     * <告诉对端是否显示虚拟按键>
     * @param to
     */
    public void notifyNavButtonShown(String to)
    {
        // Reads the global navigationbar_is_min setting, using 0 when it is absent, and sends its
        // integer value as text.
        String has = String.valueOf(Settings.Global.getInt(context.getContentResolver(),
            "navigationbar_is_min",
            0));
        NavButtonShownIQ iq = new NavButtonShownIQ(has, getSessionId());
        Logger2.info("CallPacket", "begin notifyNavButtonShown, has = " + has);
        iq.setTo(to);
        sendPacketFromConnection(iq);
    }
    
    public void sendModeByIq(String mode)
    {
        Logger2.info("CallPacket", "begin sendModeByIq, mode = " + mode);
        String to = AccountManager.getInstance().getRemoteJid();
        String from = AccountManager.getInstance().getLocalJid();
        ModeIQ iq = new ModeIQ(mode, getSessionId());
        iq.setTo(to);
        iq.setFrom(from);
        sendPacket(iq);
        
    }
    
    /**
     * <发送对应的画面事件包>
     */
    public void sendEventByIq(int eventType, MotionEvent event, int videoHeight, int videoWidth)
    {
        Logger2.debug("CallPacket", "begin sendEventByIq");
        String to = AccountManager.getInstance().getRemoteJid();
        String from = AccountManager.getInstance().getLocalJid();
        
        // Encodes the motion event against the video size and surface extra; an empty result sends
        // nothing and leaves the sequence number unchanged.
        byte[] eventData = MotionEventEncoder.encode(event, videoWidth, videoHeight,VideoSurfaceHelper.getInstance().getExtra(videoWidth,videoHeight));
        if (eventData.length != 0)
        {
            EventIQ iq = new EventIQ();
            iq.setEventType(eventType + "");
            // 设置手势类型
            iq.setActionType(event.getAction());
            // 设置序号
            seqId++;
            iq.setSeqId(seqId);
            // Binary event data is carried as Base64 text inside the IQ.
            iq.setEventData(Base64.encodeToString(eventData, Base64.DEFAULT));
            iq.setHeight(videoHeight + "");
            iq.setWidth(videoWidth + "");
            
            iq.setSid(getSessionId());
            iq.setTo(to);
            iq.setFrom(from);
            
            sendPacket(iq);
        }
    }
    
    public void sendDoodleVersionTo(String to)
    {
        Logger2.info("CallPacket", "begin sendDoodleVersion");
        FunVersionIQ iq = new FunVersionIQ(3,
            getSessionId());
        iq.setTo(to);
        sendPacketFromConnection(iq);
    }
    
    /**
     * The actual send runs on a new thread per packet, so the caller does not wait on the network;
     * send failures are only logged and the caller gets no result.
     */
    public static void sendPacket(final Packet packet)
    {
        
        final Connection connection = ConnectionApiFactory.getApi().getConnection();
        
        if (connection == null)
        {
            Logger2.error("CallPacket", " sendPacket con = null");
        }
        
        // A missing or disconnected connection drops the packet after logging; nothing is queued
        // for later.
        if (connection == null || !connection.isConnected())
        {
            Logger2.error("CallPacket", "no con,IQ can not been send");
            return;
        }
        
        try
        {
            Thread startThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        connection.sendPacket(packet);
                    }
                    catch (Exception e)
                    {
                        Logger2.error("CallPacket", "sendDoodleDataByIq error");
                    }
                }
                
            });
            startThread.start();
        }
        catch (Exception e)
        {
            Logger2.error("CallPacket", "sendDoodleDataByIq error");
        }
    }
    
    /**
     * <发送按键同步事件包>
     */
    public void sendKeyEventByIq(int action)
    {
        Logger2.debug("CallPacket", "begin sendKeyEventByIq");
        String to = AccountManager.getInstance().getRemoteJid();
        String from = AccountManager.getInstance().getLocalJid();
        EventIQ iq = new EventIQ();
        // Key events reuse EventIQ with the fixed type 257 and put the key action number straight
        // into the event data instead of Base64 bytes.
        iq.setEventType("257");
        iq.setEventData("" + action);
        iq.setSid(getSessionId());
        iq.setTo(to);
        iq.setFrom(from);
        sendPacket(iq);
    }
    
    /**
     * <发送涂鸦数据IQ>
     */
    public void sendDoodleDataByIq(String sourceData, int videoHeight, int videoWidth)
    {
        Logger2.debug("CallPacket", "begin sendDoodleDataByIq");
        String to = AccountManager.getInstance().getRemoteJid();
        String from = AccountManager.getInstance().getLocalJid();
        // A null doodle payload sends nothing.
        if (sourceData != null)
        {
            DoodleDataIQ iq = new DoodleDataIQ();
            iq.setXsurface(videoWidth);
            iq.setYsurface(videoHeight);
            iq.setSourcedata(sourceData);
            iq.setExtra(VideoSurfaceHelper.getInstance().getExtra(videoWidth,videoHeight));
            iq.setSid(getSessionId());
            iq.setTo(to);
            iq.setFrom(from);
            sendPacket(iq);
        }
    }
    
    /**
     * Unlike sendPacket, this sends on the calling thread and overwrites the packet's sender with
     * the connection's logged-in user.
     */
    public void sendPacketFromConnection(Packet packet)
    {
        
        Connection connection = ConnectionApiFactory.getApi().getConnection();
        
        if (connection == null)
        {
            Logger2.error("CallPacket", " sendPacketbyFrom con = null");
        }
        
        if (connection == null || !connection.isConnected())
        {
            Logger2.error("CallPacket", "no con,IQ can not been send");
            return;
        }
        
        // The sender is set only after the connection check, so it names the user of the
        // connection actually used.
        packet.setFrom(connection.getUser());
        
        try
        {
            connection.sendPacket(packet);
        }
        catch (Exception e)
        {
            Logger2.error("CallPacket", "sendDoodleDataByIq error");
        }
    }
}
