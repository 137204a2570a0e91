/*
 * SET IQ that carries a navButtonShown string for a session: the constructor takes the value and
 * the sid, and getChildElementXML emits a multiscreen element with an escaped sid attribute and a
 * single escaped navButtonShown child. NavButtonShownProvider parses the same element names back
 * into this class.
 */
package com.huawei.phoneplus.xmpp.call.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class NavButtonShownIQ extends IQ
{
    public static final String NODENAME = "multiscreen";
    public static final String NAMESPACE = "hotalk:iq:navButtonShown";
    private String sid = "";
    private String navButtonShown;

    public NavButtonShownIQ(String mNavButtonShown, String sessionId)
    {
        setType(IQ.Type.SET);
        navButtonShown = mNavButtonShown;
        sid = sessionId;
    }

    /**
     * For value "0" and sid "s1" this yields <multiscreen xmlns="..."
     * sid="s1"><navButtonShown>0</navButtonShown></multiscreen>.
     */
    public String getChildElementXML()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("<" + getElementName() + " xmlns=\"" + getNamespace() + "\"");
        builder.append(" sid=\"" + StringUtils.escapeForXML(sid) + "\">");
        builder.append("<navButtonShown>");
        builder.append(StringUtils.escapeForXML(navButtonShown));
        builder.append("</navButtonShown>");
        builder.append("</" + getElementName() + ">");
        return builder.toString();
    }

    public String getNavButtonShown()
    {
        return navButtonShown;
    }

    public String getSid()
    {
        return sid;
    }

    public void setNavButtonShown(String mNavButtonShown)
    {
        navButtonShown = mNavButtonShown;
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
        return "hotalk:iq:navButtonShown";
    }
}
