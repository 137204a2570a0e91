/*
 * Parses a multiscreen element into a FunVersionIQ by reading the sid attribute and the
 * doodleversion child, stopping at the closing multiscreen tag. Values are gathered in locals, and
 * the IQ is built once at the end through its constructor.
 */
package com.huawei.phoneplus.xmpp.call.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.LogUtils;
import org.xmlpull.v1.XmlPullParser;

public class FunVersionProvider implements IQProvider
{
    private static final String TAG = "FunVersionProvider";

    public IQ parseIQ(XmlPullParser parser) throws Exception
    {
        // Used when doodleversion is missing or not an integer; e.g.
        // <doodleversion>abc</doodleversion> is logged and the result still reports version 1.
        int doodleVersion = 1;
        String sid = "";
        try
        {
            sid = parser.getAttributeValue("", "sid");
        }
        catch (Exception e)
        {
            LogUtils.e(TAG, "get sid error");
        }
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                String nodeName = parser.getName();
                if ("doodleversion".equals(nodeName))
                    try
                    {
                        // nextText leaves the parser on the end tag, so the next() below moves
                        // past it.
                        doodleVersion = Integer.parseInt(parser.nextText());
                    }
                    catch (Exception e)
                    {
                        LogUtils.e(TAG, "get doodleVersion error");
                    }
            }
            else if ((eventType == XmlPullParser.END_TAG) && ("multiscreen".equals(parser.getName())))
            {
                break;
            }
            eventType = parser.next();
        }
        FunVersionIQ result = new FunVersionIQ(doodleVersion, sid);
        return result;
    }
}
