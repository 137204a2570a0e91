/*
 * SET IQ that carries a doodle version for a session: the constructor fixes the version and sid,
 * and getChildElementXML writes them as a multiscreen element with a sid attribute and a single
 * doodleversion child. FunVersionProvider parses the same layout back into this class.
 */
package com.huawei.phoneplus.xmpp.call.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public final class FunVersionIQ extends IQ
{
    public static final String NODENAME = "multiscreen";
    public static final String NAMESPACE = "hotalk:iq:funversion";
    private String sid = "";
    private int doodleVersion;

    public FunVersionIQ(int version, String sessionId)
    {
        setType(IQ.Type.SET);
        doodleVersion = version;
        sid = sessionId;
    }

    /**
     * For version 2 and sid "s1" this yields <multiscreen xmlns="..."
     * sid="s1"><doodleversion>2</doodleversion></multiscreen>, with the xmlns value taken from
     * getNamespace().
     */
    public String getChildElementXML()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("<" + getElementName() + " xmlns=\"" + getNamespace() + "\"");
        builder.append(" sid=\"" + StringUtils.escapeForXML(sid) + "\">");
        builder.append("<doodleversion>");
        builder.append(doodleVersion);
        builder.append("</doodleversion>");
        builder.append("</" + getElementName() + ">");
        return builder.toString();
    }

    public int getDoodleVersion()
    {
        return doodleVersion;
    }

    public String getSid()
    {
        return sid;
    }

    public void setDoodleVersion(int doodleVersion)
    {
        this.doodleVersion = doodleVersion;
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
        return "hotalk:iq:funversion";
    }
}
