/*
 * Builds an EventIQ from a received multiscreen element: sid comes from the opening tag's
 * attribute, then a pull loop copies eventType, eventData, eventLen, width and height as strings
 * and seqId and actionType as numbers. The loop ends at the closing multiscreen tag. A number that
 * fails to parse is logged and its setter is skipped, and parsing carries on with the next
 * element.
 */
package com.huawei.phoneplus.xmpp.call.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.LogUtils;
import org.xmlpull.v1.XmlPullParser;

public class EventProvider implements IQProvider
{
    private static final String TAG = "EventProvider";

    public IQ parseIQ(XmlPullParser parser) throws Exception
    {
        EventIQ result = new EventIQ();
        // Stays empty only if reading the attribute throws; an absent attribute yields null from
        // the parser.
        String sid = "";
        try
        {
            sid = parser.getAttributeValue("", "sid");
        }
        catch (Exception e)
        {
            LogUtils.e(TAG, "get sid error");
        }
        result.setSid(sid);
        // Starts on the opening tag, which matches no child name and is passed over.
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                String nodeName = parser.getName();
                // String children are passed through unchanged; each nextText leaves the parser on
                // that element's end tag.
                if ("eventType".equals(nodeName))
                    result.setEventType(parser.nextText());
                else if ("eventData".equals(nodeName))
                    result.setEventData(parser.nextText());
                else if ("seqId".equals(nodeName))
                {
                    try
                    {
                        // Parsed as a long, so e.g. "12345678901" is accepted although it would
                        // overflow an int; non-numeric text is logged and setSeqId is not called.
                        result.setSeqId(Long.parseLong(parser.nextText()));
                    }
                    catch (Exception e)
                    {
                        LogUtils.e(TAG, "set seqId error");
                    }
                }
                else if ("actionType".equals(nodeName))
                {
                    try
                    {
                        // Parsed as an int; non-numeric or out-of-range text is logged and
                        // setActionType is not called.
                        result.setActionType(Integer.parseInt(parser.nextText()));
                    }
                    catch (Exception e)
                    {
                        LogUtils.e(TAG, "set actionType error");
                    }
                }
                else if ("eventLen".equals(nodeName))
                    result.setEventLen(parser.nextText());
                else if ("width".equals(nodeName))
                    result.setWidth(parser.nextText());
                else if ("height".equals(nodeName))
                    result.setHeight(parser.nextText());
            }
            else if ((eventType == XmlPullParser.END_TAG) && ("multiscreen".equals(parser.getName())))
            {
                // Leaves the parser on the closing multiscreen tag.
                break;
            }
            eventType = parser.next();
        }

        return result;
    }
}
