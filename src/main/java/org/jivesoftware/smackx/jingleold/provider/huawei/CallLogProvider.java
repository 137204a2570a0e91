/*
 * Builds a CallLog by reading parser events until the end tag named callog. Each item start tag
 * begins a new CallLogItem. The current item reads any other start tag inside it through
 * initCallLogItem, and the item is added to the log at its end tag.
 */
package org.jivesoftware.smackx.jingleold.provider.huawei;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.jingleold.packet.huawei.CallLog;
import org.jivesoftware.smackx.jingleold.packet.huawei.CallLogItem;
import org.xmlpull.v1.XmlPullParser;

public class CallLogProvider implements IQProvider
{

    public CallLogProvider()
    {
    }

    public IQ parseIQ(XmlPullParser xmlPullParser)
        throws Exception
    {
        CallLog calllog = new CallLog();
        CallLogItem calllogitem = null;
        boolean flag = false;
        do
        {
            if(flag)
                break;
            int i = xmlPullParser.next();
            // The codes 2 and 3 are the pull parser's START_TAG and END_TAG events.
            if(i == 2)
            {
                String s = xmlPullParser.getName();
                // Child tags that appear before the first item start are skipped, because
                // calllogitem is still null then.
                if("item".equals(s))
                {
                    calllogitem = new CallLogItem();
                } else
                if(calllogitem != null)
                    calllogitem.initCallLogItem(s, xmlPullParser);
            } else
            if(i == 3)
            {
                String s1 = xmlPullParser.getName();
                if("item".equals(s1))
                    calllog.addCallLogItem(calllogitem);
                else
                if("callog".equals(s1))
                    flag = true;
            }
        } while(true);
        return calllog;
    }
}
