/*
 * Turns a received multiscreen element into a DoodleDataIQ: the sid attribute is read first, then
 * a pull loop walks the child events, setting version, xsurface, ysurface and extra as ints and
 * sourcedata as plain text. Parsing stops at the closing multiscreen tag and leaves the parser on
 * it. A malformed number is logged and its field keeps its default, so a packet is still returned.
 */
package com.huawei.phoneplus.xmpp.call.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.LogUtils;
import org.xmlpull.v1.XmlPullParser;

public class DoodleDataProvider implements IQProvider
{
    /**
     * An instance field rather than a local, so its value persists between parseIQ calls on the
     * same provider.
     */
    String sId = "";
    private static final String TAG = "DoodleDataProvider";

    public IQ parseIQ(XmlPullParser parser) throws Exception
    {
        DoodleDataIQ result = new DoodleDataIQ();
        try
        {
            // Has to run while the parser is still on the opening multiscreen tag, because
            // attributes are only available on a START_TAG; if the attribute is absent the parser
            // returns null.
            sId = parser.getAttributeValue("", "sid");
        }
        catch (Exception e)
        {
            LogUtils.e(TAG, "get sid error");
        }
        result.setSid(sId);
        // Starts from the current event, the opening tag itself, which matches none of the child
        // names and so is passed over.
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                String nodeName = parser.getName();
                if ("version".equals(nodeName))
                {
                    try
                    {
                        // nextText returns the element's text and leaves the parser on its end
                        // tag, which the next() at the bottom then steps past; e.g.
                        // <version>2</version> sets 2, while <version>x</version> is logged and
                        // leaves the default 1.
                        result.setVersion(Integer.parseInt(parser.nextText()));
                    }
                    catch (Exception e)
                    {
                        LogUtils.e(TAG, "set version error");
                    }
                }
                else if ("xsurface".equals(nodeName))
                {
                    try
                    {
                        result.setXsurface(Integer.parseInt(parser.nextText()));
                    }
                    catch (Exception e)
                    {
                        LogUtils.e(TAG, "get xsurface error");
                    }
                }
                else if ("ysurface".equals(nodeName))
                {
                    try
                    {
                        result.setYsurface(Integer.parseInt(parser.nextText()));
                    }
                    catch (Exception e)
                    {
                        LogUtils.e(TAG, "get ysurface error");
                    }
                }
                else if ("extra".equals(nodeName))
                {
                    try
                    {
                        result.setExtra(Integer.parseInt(parser.nextText()));
                    }
                    catch (Exception e)
                    {
                        LogUtils.e(TAG, "get extra error");
                    }
                }
                else if ("sourcedata".equals(nodeName))
                {
                    // Taken as text with no conversion; if no sourcedata element appears, the
                    // field stays null.
                    result.setSourcedata(parser.nextText());
                }
            }
            else if ((eventType == XmlPullParser.END_TAG) && ("multiscreen".equals(parser.getName())))
            {
                // Stopping here leaves the parser on the closing tag instead of reading on into
                // the rest of the stream.
                break;
            }
            eventType = parser.next();
        }
        return result;
    }
}
