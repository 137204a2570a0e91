/*
 * Models a doodle-data packet as a SET IQ whose child is a multiscreen element with a sid
 * attribute and xsurface, ysurface, extra, version and sourcedata children. DoodleDataProvider
 * fills one from received XML through the setters, and getChildElementXML writes the same element
 * names back, so the two classes must change together. Only sid and sourcedata pass through XML
 * escaping; the int fields are written as decimal text.
 */
package com.huawei.phoneplus.xmpp.call.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public final class DoodleDataIQ extends IQ
{
    public static final String NAMESPACE = "hotalk:iq:doodledata";
    public static final String NODENAME = "multiscreen";
    /**
     * Defaults to 1, so a parsed packet with no version element still reports version 1.
     */
    private int version = 1;
    private String sid = "";
    private int xsurface;
    private int ysurface;
    private int extra;
    private String sourcedata;

    public DoodleDataIQ()
    {
        setType(IQ.Type.SET);
    }

    /**
     * With sid "s1", xsurface 10, ysurface 20, extra 0, version 1 and sourcedata "a<b", this
     * yields <multiscreen xmlns="..."
     * sid="s1"><xsurface>10</xsurface><ysurface>20</ysurface><extra>0</extra><version>1</version><sourcedata>a&lt;b</sourcedata></multiscreen>.
     */
    public String getChildElementXML()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("<" + getElementName() + " xmlns=\"hotalk:iq:doodledata\"");
        builder.append(" sid=\"" + StringUtils.escapeForXML(sid) + "\">");
        // Children are written in a fixed order, but the provider matches them by name, so their
        // order does not matter when parsing.
        builder.append("<xsurface>");
        builder.append(xsurface);
        builder.append("</xsurface>");
        builder.append("<ysurface>");
        builder.append(ysurface);
        builder.append("</ysurface>");
        builder.append("<extra>");
        builder.append(extra);
        builder.append("</extra>");
        builder.append("<version>");
        builder.append(version);
        builder.append("</version>");
        builder.append("<sourcedata>");
        builder.append(StringUtils.escapeForXML(sourcedata));
        builder.append("</sourcedata>");
        builder.append("</" + getElementName() + ">");
        return builder.toString();
    }

    public int getExtra()
    {
        return extra;
    }

    public String getSid()
    {
        return sid;
    }

    public String getSourcedata()
    {
        return sourcedata;
    }

    public int getVersion()
    {
        return version;
    }

    public int getXsurface()
    {
        return xsurface;
    }

    public int getYsurface()
    {
        return ysurface;
    }

    public void setExtra(int extra)
    {
        this.extra = extra;
    }

    public void setSid(String sid)
    {
        this.sid = sid;
    }

    public void setSourcedata(String sourcedata)
    {
        this.sourcedata = sourcedata;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public void setXsurface(int xsurface)
    {
        this.xsurface = xsurface;
    }

    public void setYsurface(int ysurface)
    {
        this.ysurface = ysurface;
    }

    public static String getElementName()
    {
        return "multiscreen";
    }
}
