/*
 * Parses a multiscreen element into a HasPermanentKeyIQ by taking the sid attribute and the
 * hasPermanentKey child's text, stopping at the closing multiscreen tag.
 */
package com.huawei.phoneplus.xmpp.call.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.LogUtils;
import org.xmlpull.v1.XmlPullParser;

public class HasPermanentKeyProvider implements IQProvider
{
    private static final String TAG = "HasPermanentKeyProvider";

    public IQ parseIQ(XmlPullParser parser) throws Exception
    {
        // Kept when no hasPermanentKey child appears, so an element carrying only a sid produces
        // "0".
        String mHasPermanentKey = "0";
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
                if ("hasPermanentKey".equals(nodeName))
                    mHasPermanentKey = parser.nextText();
            }
            else if ((eventType == XmlPullParser.END_TAG) && ("multiscreen".equals(parser.getName())))
            {
                break;
            }
            eventType = parser.next();
        }
        HasPermanentKeyIQ result = new HasPermanentKeyIQ(mHasPermanentKey, sid);
        return result;
    }
}
