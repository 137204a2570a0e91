/*
 * Parses a Jingle reason element into a JingleReasonContent, recording each recognized condition
 * by passing its own tag name to the matching setter. parseExtension reads parser events until the
 * reason end tag. It checks one group of conditions itself and sends every other name to
 * otherCondition, which checks the rest and is the only place that can return true to stop the
 * loop. Except for text, condition names are matched on events that are not start tags, so an
 * empty element such as busy is recorded at its end tag.
 */
package org.jivesoftware.smackx.jingleold.provider.huawei;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smackx.jingleold.packet.huawei.JingleReasonContent;
import org.xmlpull.v1.XmlPullParser;

public class JingleReasonProvider implements PacketExtensionProvider
{

    public JingleReasonProvider()
    {
    }

    /**
     * Checks the remaining condition names and returns the new stop flag. It returns true only for
     * an end tag (i equal to 3) named reason; every other case returns the flag unchanged. For
     * example, an end tag named blocked sets the blocked condition and returns false when flag was
     * false.
     */
    public boolean otherCondition(String s, boolean flag, JingleReasonContent jinglereasoncontent, int i)
    {
        if(s.equals("security-error"))
            jinglereasoncontent.setSecurityError("security-error");
        else
        if(s.equals("no-video-capacity"))
            jinglereasoncontent.setNotVideoCapacity("no-video-capacity");
        else
        if(s.equals("start-media-failed"))
            jinglereasoncontent.setStartMediaFailed("start-media-failed");
        else
        if(s.equals("transport-channel-disconnected"))
            jinglereasoncontent.setTransportChannelDisconnected("transport-channel-disconnected");
        else
        if(s.equals("not-enough-resource"))
        {
            // not-enough-resource is stored through the media server allocation setter, not a
            // setter with its own name.
            jinglereasoncontent.setMediaServerAllocResouceFailed("not-enough-resource");
        } else
        {
            if("video-preview-failed".equals(s))
            {
                jinglereasoncontent.setVideoPreviewFailed("video-preview-failed");
                return flag;
            }
            if("blocked".equals(s))
            {
                jinglereasoncontent.setBlocked("blocked");
                return flag;
            }
            if("network-not-support".equals(s))
            {
                jinglereasoncontent.setNetworkNotSupport("network-not-support");
                return flag;
            }
            if("decline-to-add-friend".equals(s))
            {
                jinglereasoncontent.setDeclineForSafetyCheck("decline-to-add-friend");
                return flag;
            }
            if("decline-to-call-back".equals(s))
            {
                jinglereasoncontent.setDeclineToCallBack("decline-to-call-back");
                return flag;
            }
            // Unrecognized names leave the flag as it was, so reading continues with the next
            // event.
            if(i == 3 && s.equals("reason"))
                return true;
            return flag;
        }
        return flag;
    }

    public PacketExtension parseExtension(XmlPullParser xmlPullParser)
        throws Exception
    {
        JingleReasonContent jinglereasoncontent = new JingleReasonContent();
        boolean flag = false;
        while(!flag) 
        {
            int i = xmlPullParser.next();
            // getName() is null for text events, so those events are skipped here.
            String s = xmlPullParser.getName();
            if(s == null && i != XmlPullParser.END_DOCUMENT)
                continue;
            // Event 2 is START_TAG, and only text is checked among start tags. All the names below
            // are matched on non-start events that carry a name, which in practice are end tags.
            if(i == 2)
            {
                if(s.equals("text"))
                    jinglereasoncontent.setReasonText("text");
            } else
            if(s.equals("busy"))
                jinglereasoncontent.setBusy("busy");
            else
            if(s.equals("decline"))
                jinglereasoncontent.setDecline("decline");
            else
            if(s.equals("party-network-exception"))
                jinglereasoncontent.setPartyNetworkException("party-network-exception");
            else
            if(s.equals("no-common-audio-payload"))
                jinglereasoncontent.setNoCommonAudioPayload("no-common-audio-payload");
            else
            if(s.equals("no-common-video-payload"))
                jinglereasoncontent.setNoCommonVideoPayload("no-common-video-payload");
            else
            if(s.equals("failed-application"))
                jinglereasoncontent.setFailedApplication("failed-application");
            else
            if(s.equals("invalid-crypto"))
            {
                // invalid-crypto also records the RTP errors namespace next to the condition.
                jinglereasoncontent.setInvalidCrypto("invalid-crypto");
                jinglereasoncontent.setInvalidCrytoXMLNS("urn:xmpp:jingle:apps:rtp:errors:1");
            } else
            {
                // Names not matched above go to otherCondition, whose return value is the only way
                // flag becomes true.
                flag = otherCondition(s, flag, jinglereasoncontent, i);
            }
        }
        return jinglereasoncontent;
    }
}
