/*
 * SET IQ that carries a mode string for a session: the constructor takes the mode and the sid, and
 * getChildElementXML writes a multiscreen element with an escaped sid attribute and a single
 * escaped mode child. ModeProvider reads the same layout back into this class.
 */
package com.huawei.phoneplus.xmpp.call.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public final class ModeIQ extends IQ
{
    public static final String NAMESPACE = "hotalk:iq:mode";
    public static final String NODENAME = "multiscreen";
    private String sid = "";
    private String mode;

    public ModeIQ(String mMode, String sessionId)
    {
        setType(IQ.Type.SET);
        mode = mMode;
        sid = sessionId;
    }

    /**
     * With mode MODE_TYPE.DOODLE and sid "s1" this yields <multiscreen xmlns="..."
     * sid="s1"><mode>0</mode></multiscreen>.
     */
    public String getChildElementXML()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("<" + getElementName() + " xmlns=\"" + getNamespace() + "\"");
        builder.append(" sid=\"" + StringUtils.escapeForXML(sid) + "\">");
        builder.append("<mode>");
        builder.append(StringUtils.escapeForXML(mode));
        builder.append("</mode>");
        builder.append("</" + getElementName() + ">");
        return builder.toString();
    }

    public String getMode()
    {
        return mode;
    }

    public String getSid()
    {
        return sid;
    }

    public void setMode(String mMode)
    {
        mode = mMode;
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
        return "hotalk:iq:mode";
    }

    /**
     * String values for the mode child; ModeProvider falls back to CONTROL's value when no mode
     * child is present.
     */
    public static abstract interface MODE_TYPE
    {
        public static final String DOODLE = "0";
        public static final String CONTROL = "1";
    }
}
