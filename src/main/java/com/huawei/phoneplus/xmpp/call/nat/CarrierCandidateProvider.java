/*
 * Builds a CarrierCandidate from the type, ip and port attributes of a carrier-candidate start tag
 * at the parser's current position, without moving the parser.
 */
package com.huawei.phoneplus.xmpp.call.nat;

import org.xmlpull.v1.XmlPullParser;

/**
 * Description: Provider of the extension
 */
public class CarrierCandidateProvider {

    public CarrierCandidate parseExtension(XmlPullParser parser) throws Exception {
        CarrierCandidate carrierCandidate = null;
        boolean done = false;

        if (parser == null) {
            return null;
        }
        String mElementName = parser.getName();
        int parserEventType = parser.getEventType();

        // parse mElementName.
        int carrierType = -1;
        long carrierIp = -1;
        int carrierPort = -1;

        // Only a START_TAG event can produce a candidate. Any other event type returns null, and a
        // start tag with a different name throws.
        if (parserEventType == XmlPullParser.START_TAG) {
            if (mElementName.equals(CarrierCandidate.getElementName())) {
                done = true;
                // Integer.parseInt throws NumberFormatException when an attribute is missing
                // (null) or not numeric, so type and port are both required.
                carrierType = Integer.parseInt(parser.getAttributeValue("", "type"));
                carrierIp = HuaweiNat
                        .ip2Long(parser.getAttributeValue("", "ip"));
                carrierPort = Integer
                        .parseInt(parser.getAttributeValue("", "port"));
            } else {
                throw new Exception("Unknow element \"" + mElementName
                        + "\" in " + CarrierCandidate.getElementName()
                        + ".");
            }
        }
        // done is set only in the matching branch, so this check is what separates a built
        // candidate from the null result.
        if (done) {
            carrierCandidate = new CarrierCandidate(carrierType, carrierIp, carrierPort);
        }
        return carrierCandidate;
    }
}
