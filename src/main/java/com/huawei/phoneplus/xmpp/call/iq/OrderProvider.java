/*
 * Parses a multiscreen element into an OrderIQ by taking the sid attribute and the orderType
 * child's text, stopping at the closing multiscreen tag.
 */
package com.huawei.phoneplus.xmpp.call.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.LogUtils;
import org.xmlpull.v1.XmlPullParser;

public class OrderProvider implements IQProvider
{
    private static final String TAG = "OrderProvider";

    public IQ parseIQ(XmlPullParser parser) throws Exception
    {
        // Kept when no orderType child appears; an empty order type matches none of the ORDER_TYPE
        // values.
        String orderType = "";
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
                // Text is kept as a string, so "001" and "1" stay distinct.
                if ("orderType".equals(nodeName))
                    orderType = parser.nextText();
            }
            else if ((eventType == XmlPullParser.END_TAG) && ("multiscreen".equals(parser.getName())))
            {
                break;
            }
            eventType = parser.next();
        }
        OrderIQ result = new OrderIQ(orderType, sid);
        return result;
    }
}
