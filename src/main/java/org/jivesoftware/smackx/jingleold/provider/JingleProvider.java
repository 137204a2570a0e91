package org.jivesoftware.smackx.jingleold.provider;

import com.huawei.phoneplus.xmpp.call.nat.Carrier;
import com.huawei.phoneplus.xmpp.call.nat.CarrierCandidateProvider;
import com.huawei.phoneplus.xmpp.call.nat.CarrierProvider;
import com.huawei.phoneplus.xmpp.call.nat.CarrierSpecificNetProvider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.jingle.nat.ICECandidate;
import org.jivesoftware.smackx.jingle.nat.RouteRulesProvider;
import org.jivesoftware.smackx.jingleold.JingleActionEnum;
import org.jivesoftware.smackx.jingleold.media.PayloadType;
import org.jivesoftware.smackx.jingleold.nat.TransportCandidate;
import org.jivesoftware.smackx.jingleold.packet.Jingle;
import org.jivesoftware.smackx.jingleold.packet.JingleContent;
import org.jivesoftware.smackx.jingleold.packet.JingleTransport;
import org.jivesoftware.smackx.jingleold.packet.huawei.JingleReason;
import org.jivesoftware.smackx.jingleold.packet.huawei.JingleReasonContent;
import org.jivesoftware.smackx.jingleold.provider.huawei.JingleReasonProvider;
import org.xmlpull.v1.XmlPullParser;

/** Parses a Jingle IQ, the form Jingle.getChildElementXML writes. */
public class JingleProvider implements IQProvider {

    public IQ parseIQ(XmlPullParser parser) throws Exception {
        Jingle jingle = new Jingle(JingleActionEnum.getAction(parser.getAttributeValue("", "action")));
        jingle.setSid(parser.getAttributeValue("", "sid"));
        jingle.setInitiator(parser.getAttributeValue("", "initiator"));
        jingle.setResponder(parser.getAttributeValue("", "responder"));
        jingle.setCtrl(parser.getAttributeValue("", "ctrl"));
        jingle.setDisplayText(parser.getAttributeValue("", "displaytext"));
        jingle.setDoodleVersion(intAttr(parser, "doodleversion"));
        jingle.setHmeVersion(intAttr(parser, "hmeversion"));
        jingle.setNavtionHight(intAttr(parser, "navtionhight"));
        jingle.setNetworkType(parser.getAttributeValue("", "networktype"));
        jingle.setVersion(parser.getAttributeValue("", "version"));

        JingleContent content = null;
        JingleTransport transport = null;
        while (true) {
            int event = parser.next();
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                if ("content".equals(name)) {
                    content = new JingleContent(parser.getAttributeValue("", "creator"),
                            parser.getAttributeValue("", "name"));
                    jingle.addContent(content);
                } else if ("payload-type".equals(name) && content != null) {
                    int id = intAttr(parser, "id");
                    String codec = parser.getAttributeValue("", "name");
                    content.addPayloadType("video".equals(content.getName())
                            ? new PayloadType.Video(id, codec)
                            : new PayloadType.Audio(id, codec, intAttr(parser, "channels"),
                                    intAttr(parser, "clockrate")));
                } else if ("transport".equals(name) && content != null) {
                    transport = JingleTransport.Ice.NAMESPACE.equals(parser.getNamespace())
                            ? new JingleTransport.Ice() : new JingleTransport(parser.getNamespace());
                    content.addJingleTransport(transport);
                } else if ("candidate".equals(name) && transport != null) {
                    transport.addCandidate(new JingleTransport.Ice.Candidate(parseCandidate(parser)));
                } else if ("reason".equals(name)) {
                    jingle.setJingleReason(new JingleReason(
                            (JingleReasonContent) new JingleReasonProvider().parseExtension(parser)));
                } else if (Carrier.NODENAME.equals(name)) {
                    jingle.setCarrier(new CarrierProvider().parseExtension(parser));
                } else if ("carrier-candidate".equals(name) && jingle.getCarrier() != null) {
                    jingle.getCarrier().addCarrierCandidate(new CarrierCandidateProvider().parseExtension(parser));
                } else if (Carrier.NODENAME_SPEC_NET.equals(name) && jingle.getCarrier() != null) {
                    jingle.getCarrier().addSpecNetCountryCodes(new CarrierSpecificNetProvider().parseExtension(parser));
                } else if ("route-rules".equals(name)) {
                    jingle.setRouteRules(new RouteRulesProvider().parseExtension(parser));
                }
            } else if (event == XmlPullParser.END_TAG && Jingle.NODENAME.equals(name)) {
                return jingle;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                return jingle;
            }
        }
    }

    private static ICECandidate parseCandidate(XmlPullParser parser) {
        ICECandidate c = new ICECandidate();
        c.setIp(parser.getAttributeValue("", "ip"));
        c.setPort(intAttr(parser, "port"));
        int component = intAttr(parser, "component");
        c.setComponentid(component);
        c.setChannel(component == 2 || component == 4
                ? TransportCandidate.Channel.MYRTCPVOICE : TransportCandidate.Channel.MYRTPVOICE);
        c.setFoundation(parser.getAttributeValue("", "foundation"));
        c.setGeneration(intAttr(parser, "generation"));
        c.setId(parser.getAttributeValue("", "id"));
        c.setNetwork(intAttr(parser, "network"));
        c.setPriority(intAttr(parser, "priority"));
        String protocol = parser.getAttributeValue("", "protocol");
        c.setStrProtocol(protocol);
        c.setProto("tcp".equals(protocol) ? TransportCandidate.Protocol.TCP : TransportCandidate.Protocol.UDP);
        String type = parser.getAttributeValue("", "type");
        if (type != null) {
            c.setType(ICECandidate.Type.valueOf(type));
        }
        c.setLocalIp(parser.getAttributeValue("", "rel-addr"));
        c.setRelPort(intAttr(parser, "rel-port"));
        c.setUsername(parser.getAttributeValue("", "ufrag"));
        c.setPassword(parser.getAttributeValue("", "pwd"));
        return c;
    }

    private static int intAttr(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue("", name);
        try {
            return value == null ? -1 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
