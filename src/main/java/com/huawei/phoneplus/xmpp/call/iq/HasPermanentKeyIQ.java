/*
 * SET IQ that carries a hasPermanentKey string for a session: the constructor takes the value and
 * the sid, and getChildElementXML emits a multiscreen element with an escaped sid attribute and a
 * single escaped hasPermanentKey child. HasPermanentKeyProvider reads the same layout, so the
 * element names must match on both sides.
 */
package com.huawei.phoneplus.xmpp.call.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public final class HasPermanentKeyIQ extends IQ
{
    public static final String NODENAME = "multiscreen";
    public static final String NAMESPACE = "hotalk:iq:hasPermanentKey";
    private String sid = "";
    private String hasPermanentKey;

    public HasPermanentKeyIQ(String mHasPermanentKey, String sessionId)
    {
        setType(IQ.Type.SET);
        hasPermanentKey = mHasPermanentKey;
        sid = sessionId;
    }

    /**
     * For value "0" and sid "s1" this yields <multiscreen xmlns="..."
     * sid="s1"><hasPermanentKey>0</hasPermanentKey></multiscreen>.
     */
    public String getChildElementXML()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("<" + getElementName() + " xmlns=\"" + getNamespace() + "\"");
        builder.append(" sid=\"" + StringUtils.escapeForXML(sid) + "\">");
        builder.append("<hasPermanentKey>");
        builder.append(StringUtils.escapeForXML(hasPermanentKey));
        builder.append("</hasPermanentKey>");
        builder.append("</" + getElementName() + ">");
        return builder.toString();
    }

    public String getHasPermanentKey()
    {
        return hasPermanentKey;
    }

    public String getSid()
    {
        return sid;
    }

    public void setHasPermanentKey(String mHasPermanentKey)
    {
        hasPermanentKey = mHasPermanentKey;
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
        return "hotalk:iq:hasPermanentKey";
    }
}
