/*
 * Builds a Carrier from the stunip, stunport, type and code attributes of the parser's current
 * element. It returns null unless all four yield a value other than -1. Specific-net codes and
 * candidates are not read here; they are left to addSpecNetCountryCodes and addCarrierCandidate.
 */
package com.huawei.phoneplus.xmpp.call.nat;

import org.xmlpull.v1.XmlPullParser;

/**
 * Description: Provider for Carrier
 */
public class CarrierProvider {

    public Carrier parseExtension(XmlPullParser parser) throws Exception {
        long stunIP;
        int stunPort;
        int carrierType;
        int code;

        if (parser == null) {
            return null;
        }

        if (parser.getAttributeValue("", "stunip") != null) {
            String tmpIP = parser.getAttributeValue("", "stunip");
            stunIP = HuaweiNat.ip2Long(tmpIP);
        } else {
            stunIP = -1;
        }

        if (parser.getAttributeValue("", "stunport") != null) {
            String tmpPort = parser.getAttributeValue("", "stunport");
            stunPort = Integer.parseInt(tmpPort);
        } else {
            stunPort = -1;
        }

        if (parser.getAttributeValue("", "type") != null) {
            String tmpType = parser.getAttributeValue("", "type");
            carrierType = Integer.parseInt(tmpType);
        } else {
            carrierType = -1;
        }

        if (parser.getAttributeValue("", "code") != null) {
            String tmpCode = parser.getAttributeValue("", "code");
            code = Integer.parseInt(tmpCode);
        } else {
            code = -1;
        }

        // -1 marks a missing attribute, so an attribute written explicitly as -1 is also rejected,
        // e.g. stunport="-1" returns null. A non-numeric port, type or code throws
        // NumberFormatException instead of returning null.
        if ((stunIP == -1) || (stunPort == -1) || (carrierType == -1) || (code == -1)) {
            return null;
        }

        return new Carrier(stunIP, stunPort, carrierType, code);
    }
}
