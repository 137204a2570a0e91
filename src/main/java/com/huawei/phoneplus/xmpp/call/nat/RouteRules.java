/*
 * Value object for the STUN addresses and ports of both call parties plus a strategy code. The IPs
 * are held as longs in ip2Long form, and toXML serializes them into a self-closing route-rules
 * element.
 */
package com.huawei.phoneplus.xmpp.call.nat;

public class RouteRules {

    public static final String NODENAME = "route-rules";

    /**
     * IPv4 address packed as by HuaweiNat.ip2Long; a responderStunIP of 0 makes toXML return null.
     */
    private long initiatorStunIP;

    private int initiatorStunPort;

    private long responderStunIP;

    private int responderStunPort;

    private int strategy;

    public RouteRules(long initiatorStunIP, int initiatorStunPort, long responderStunIP,
            int responderStunPort, int strategy) {
        this.initiatorStunIP = initiatorStunIP;
        this.initiatorStunPort = initiatorStunPort;
        this.responderStunIP = responderStunIP;
        this.responderStunPort = responderStunPort;
        this.strategy = strategy;
    }

    public long getInitiatorStunIP() {
        return initiatorStunIP;
    }

    public int getInitiatorStunPort() {
        return initiatorStunPort;
    }

    public long getResponderStunIP() {
        return responderStunIP;
    }

    public int getResponderStunPort() {
        return responderStunPort;
    }

    public int getStrategy() {
        return strategy;
    }

    public void setInitiatorStunIP(long initiatorStunIP) {
        this.initiatorStunIP = initiatorStunIP;
    }

    public void setInitiatorStunPort(int initiatorStunPort) {
        this.initiatorStunPort = initiatorStunPort;
    }

    public void setResponderStunIP(long responderStunIP) {
        this.responderStunIP = responderStunIP;
    }

    public void setResponderStunPort(int responderStunPort) {
        this.responderStunPort = responderStunPort;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    public String toXML() {
        if (responderStunIP == 0) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("<").append(NODENAME).append(" ").append("init-stunip=\"")
                .append(HuaweiNat.long2Ip(initiatorStunIP)).append("\" ")
                .append("init-stunport=\"").append(initiatorStunPort).append("\" ")
                .append("resp-stunip=\"").append(HuaweiNat.long2Ip(responderStunIP)).append("\" ")
                .append("resp-stunport=\"").append(responderStunPort).append("\" ")
                .append("strategy=\"").append(strategy).append("\" ").append("/>");
        return builder.toString();
    }
}
