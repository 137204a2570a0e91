/*
 * Parses a multiscreen element into a ModeIQ by taking the sid attribute and the mode child's
 * text, stopping at the closing multiscreen tag.
 */
package com.huawei.phoneplus.xmpp.call.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.LogUtils;
import org.xmlpull.v1.XmlPullParser;

public class ModeProvider implements IQProvider
{
    private static final String TAG = "ModeProvider";

    public IQ parseIQ(XmlPullParser parser) throws Exception
    {
        // The same string as MODE_TYPE.CONTROL, so a packet with no mode child is read as control
        // mode.
        String mMode = "1";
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
                // Any text is accepted, including values outside MODE_TYPE.
                if ("mode".equals(nodeName))
                    mMode = parser.nextText();
            }
            else if ((eventType == XmlPullParser.END_TAG) && ("multiscreen".equals(parser.getName())))
            {
                break;
            }
            eventType = parser.next();
        }
        ModeIQ result = new ModeIQ(mMode, sid);
        return result;
    }
}
