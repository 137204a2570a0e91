/*
 * Answers every ping IQ parse with a new XmppPing of type GET, without reading anything from the
 * parser.
 */
package org.jivesoftware.smackx.jingleold.provider.huawei;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XmppPing;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class XmppPingProvider
    implements IQProvider
{

    public XmppPingProvider()
    {
    }

    public IQ parseIQ(XmlPullParser xmlpullparser)
        throws Exception
    {
        XmppPing xmppping = new XmppPing(IQ.Type.GET);
        return xmppping;
    }
}
