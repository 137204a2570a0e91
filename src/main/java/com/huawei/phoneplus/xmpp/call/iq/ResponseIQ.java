/*
 * SET IQ that reports a result string, written as a multiscreen element with a single escaped
 * response child; unlike the other multiscreen IQs in this package, it writes no sid attribute.
 * TYPE lists the SUCCESS and FAILURE values.
 */
package com.huawei.phoneplus.xmpp.call.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public final class ResponseIQ extends IQ
{
    public static final String NODENAME = "multiscreen";
    public static final String NAMESPACE = "hotalk:iq:response";
    private String response;

    public ResponseIQ(String mResponse)
    {
        setType(IQ.Type.SET);
        response = mResponse;
    }

    /**
     * With TYPE.FAILURE this yields <multiscreen xmlns="..."><response>1</response></multiscreen>,
     * with the xmlns value taken from getNamespace().
     */
    public String getChildElementXML()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("<" + getElementName() + " xmlns=\"" + getNamespace() + "\">");
        builder.append("<response>");
        builder.append(StringUtils.escapeForXML(response));
        builder.append("</response>");
        builder.append("</" + getElementName() + ">");
        return builder.toString();
    }

    public static String getElementName()
    {
        return "multiscreen";
    }

    public static String getNamespace()
    {
        return "hotalk:iq:response";
    }

    public static abstract interface TYPE
    {
        public static final String SUCCESS = "0";
        public static final String FAILURE = "1";
    }
}
