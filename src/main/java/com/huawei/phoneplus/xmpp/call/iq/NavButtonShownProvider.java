/*
 * Parses a multiscreen element into a NavButtonShownIQ by taking the sid attribute and the
 * navButtonShown child's text, stopping at the closing multiscreen tag.
 */
package com.huawei.phoneplus.xmpp.call.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.LogUtils;
import org.xmlpull.v1.XmlPullParser;

public class NavButtonShownProvider implements IQProvider
{
    private static final String TAG = "NavButtonShownProvider";

    public IQ parseIQ(XmlPullParser parser) throws Exception
    {
        // Kept when no navButtonShown child appears, so an element carrying only a sid produces
        // "0".
        String navButtonShown = "0";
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
                // Text is taken as is with no validation; an empty element gives an empty string.
                if ("navButtonShown".equals(nodeName))
                    navButtonShown = parser.nextText();
            }
            else if ((eventType == XmlPullParser.END_TAG) && ("multiscreen".equals(parser.getName())))
            {
                break;
            }
            eventType = parser.next();
        }
        NavButtonShownIQ result = new NavButtonShownIQ(navButtonShown, sid);
        return result;
    }
}
