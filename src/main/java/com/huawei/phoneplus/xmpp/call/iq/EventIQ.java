package com.huawei.phoneplus.xmpp.call.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * A touch or key event the controlling side sends to the controlled one: the event type, the
 * gesture action, a sequence number, the encoded event and the size of the video it was made on.
 */
public final class EventIQ extends IQ
{
    public static final String NODENAME = "multiscreen";
    public static final String NAMESPACE = "hotalk:iq:event";
    private String sid = "";
    private String eventType = "";
    private String eventData = "";
    private long seqId;
    private int actionType;
    private String eventLen;
    private String width;
    private String height;

    public EventIQ()
    {
        setType(IQ.Type.SET);
    }

    public String getChildElementXML()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("<" + NODENAME + " xmlns=\"" + NAMESPACE + "\"");
        builder.append(" sid=\"" + StringUtils.escapeForXML(sid) + "\">");
        element(builder, "eventType", eventType);
        element(builder, "eventData", eventData);
        element(builder, "seqId", String.valueOf(seqId));
        element(builder, "actionType", String.valueOf(actionType));
        element(builder, "eventLen", eventLen);
        element(builder, "width", width);
        element(builder, "height", height);
        builder.append("</" + NODENAME + ">");
        return builder.toString();
    }

    private static void element(StringBuilder builder, String name, String value)
    {
        if (value != null)
        {
            builder.append("<" + name + ">" + StringUtils.escapeForXML(value) + "</" + name + ">");
        }
    }

    public String getSid()
    {
        return sid;
    }

    public void setSid(String sid)
    {
        this.sid = sid;
    }

    public String getEventType()
    {
        return eventType;
    }

    public void setEventType(String eventType)
    {
        this.eventType = eventType;
    }

    public String getEventData()
    {
        return eventData;
    }

    public void setEventData(String eventData)
    {
        this.eventData = eventData;
    }

    public long getSeqId()
    {
        return seqId;
    }

    public void setSeqId(long seqId)
    {
        this.seqId = seqId;
    }

    public int getActionType()
    {
        return actionType;
    }

    public void setActionType(int actionType)
    {
        this.actionType = actionType;
    }

    public String getEventLen()
    {
        return eventLen;
    }

    public void setEventLen(String eventLen)
    {
        this.eventLen = eventLen;
    }

    public String getWidth()
    {
        return width;
    }

    public void setWidth(String width)
    {
        this.width = width;
    }

    public String getHeight()
    {
        return height;
    }

    public void setHeight(String height)
    {
        this.height = height;
    }
}
