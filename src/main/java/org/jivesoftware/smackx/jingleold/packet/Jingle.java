package org.jivesoftware.smackx.jingleold.packet;

import com.huawei.phoneplus.xmpp.call.nat.Carrier;
import com.huawei.phoneplus.xmpp.call.nat.RouteRules;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.jingleold.JingleActionEnum;
import org.jivesoftware.smackx.jingleold.packet.huawei.JingleReason;

/**
 * A Jingle IQ (urn:xmpp:jingle:1) with the attributes this client adds: the ctrl mode, the display
 * text, the peer's doodle and engine versions, its navigation bar height, network type and module
 * version, and the carrier and route rules of the NAT layer.
 */
public class Jingle extends IQ {
    public static final String NAMESPACE = "urn:xmpp:jingle:1";
    public static final String NODENAME = "jingle";

    private JingleActionEnum action;
    private String sid;
    private String initiator;
    private String responder;
    private String ctrl;
    private String displayText;
    private int doodleVersion = -1;
    private int hmeVersion = -1;
    private int navtionHight = -1;
    private String networkType;
    private String version;
    private final List<JingleContent> contents = new ArrayList<JingleContent>();
    private JingleReason jingleReason;
    private Carrier carrier;
    private RouteRules routeRules;

    public Jingle() {
        setType(IQ.Type.SET);
    }

    public Jingle(JingleActionEnum action) {
        this();
        this.action = action;
    }

    public JingleActionEnum getAction() {
        return action;
    }

    public void setAction(JingleActionEnum action) {
        this.action = action;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getInitiator() {
        return initiator;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    public String getResponder() {
        return responder;
    }

    public void setResponder(String responder) {
        this.responder = responder;
    }

    public String getCtrl() {
        return ctrl;
    }

    public void setCtrl(String ctrl) {
        this.ctrl = ctrl;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public int getDoodleVersion() {
        return doodleVersion;
    }

    public void setDoodleVersion(int doodleVersion) {
        this.doodleVersion = doodleVersion;
    }

    public int getHmeVersion() {
        return hmeVersion;
    }

    public void setHmeVersion(int hmeVersion) {
        this.hmeVersion = hmeVersion;
    }

    public int getNavtionHight() {
        return navtionHight;
    }

    public void setNavtionHight(int navtionHight) {
        this.navtionHight = navtionHight;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void addContent(JingleContent content) {
        contents.add(content);
    }

    public List<JingleContent> getContentsList() {
        return contents;
    }

    public JingleReason getJingleReason() {
        return jingleReason;
    }

    public void setJingleReason(JingleReason jingleReason) {
        this.jingleReason = jingleReason;
    }

    public Carrier getCarrier() {
        return carrier;
    }

    public void setCarrier(Carrier carrier) {
        this.carrier = carrier;
    }

    public RouteRules getRouteRules() {
        return routeRules;
    }

    public void setRouteRules(RouteRules routeRules) {
        this.routeRules = routeRules;
    }

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(NODENAME).append(" xmlns=\"").append(NAMESPACE).append('"');
        attr(buf, "action", action);
        attr(buf, "sid", sid);
        attr(buf, "initiator", initiator);
        attr(buf, "responder", responder);
        attr(buf, "ctrl", ctrl);
        attr(buf, "displaytext", displayText);
        attr(buf, "doodleversion", doodleVersion == -1 ? null : doodleVersion);
        attr(buf, "hmeversion", hmeVersion == -1 ? null : hmeVersion);
        attr(buf, "navtionhight", navtionHight == -1 ? null : navtionHight);
        attr(buf, "networktype", networkType);
        attr(buf, "version", version);
        buf.append(">");
        for (JingleContent content : contents) {
            buf.append(content.toXML());
        }
        if (jingleReason != null) {
            buf.append(jingleReason.toXML());
        }
        if (carrier != null) {
            buf.append(carrier.toXML());
        }
        if (routeRules != null && routeRules.toXML() != null) {
            buf.append(routeRules.toXML());
        }
        return buf.append("</").append(NODENAME).append(">").toString();
    }

    private static void attr(StringBuilder buf, String name, Object value) {
        if (value != null) {
            buf.append(' ').append(name).append("=\"")
                    .append(StringUtils.escapeForXML(String.valueOf(value))).append('"');
        }
    }
}
