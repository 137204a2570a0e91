/*
 * SET IQ that carries an order type for a session: the constructor takes the order string and the
 * sid, and getChildElementXML writes a multiscreen element with an escaped sid attribute and a
 * single escaped orderType child. OrderProvider reads the same layout back into this class.
 */
package com.huawei.phoneplus.xmpp.call.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public final class OrderIQ extends IQ
{
    public static final String NODENAME = "multiscreen";
    public static final String NAMESPACE = "hotalk:iq:order";
    private String sid = "";
    private String orderType;

    public OrderIQ(String mOrderType, String sessionId)
    {
        setType(IQ.Type.SET);
        orderType = mOrderType;
        sid = sessionId;
    }

    /**
     * With ORDER_TYPE.CLEAR_DOODLE and sid "s1" this yields <multiscreen xmlns="..."
     * sid="s1"><orderType>001</orderType></multiscreen>.
     */
    public String getChildElementXML()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("<" + getElementName() + " xmlns=\"" + getNamespace() + "\"");
        builder.append(" sid=\"" + StringUtils.escapeForXML(sid) + "\">");
        builder.append("<orderType>");
        builder.append(StringUtils.escapeForXML(orderType));
        builder.append("</orderType>");
        builder.append("</" + getElementName() + ">");
        return builder.toString();
    }

    public String getOrderType()
    {
        return orderType;
    }

    public String getSid()
    {
        return sid;
    }

    public void setOrderType(String mOrderType)
    {
        orderType = mOrderType;
    }

    public void setSid(String sid)
    {
        this.sid = sid;
    }

    public static String getElementName()
    {
        return "multiscreen";
    }

    public static String getNamespace()
    {
        return "hotalk:iq:order";
    }

    /**
     * Order codes are strings, so "001" travels with its leading zeros instead of as the number 1.
     */
    public static abstract interface ORDER_TYPE
    {
        public static final String CLEAR_DOODLE = "001";
    }
}
