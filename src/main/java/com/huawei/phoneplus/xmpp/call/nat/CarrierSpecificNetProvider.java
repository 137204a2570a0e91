/*
 * Reads the code attribute of a specific-net start tag as an int. It returns -1 for a null parser
 * or for any event other than a start tag. Carrier.addSpecNetCountryCodes drops that -1.
 */
package com.huawei.phoneplus.xmpp.call.nat;

import org.xmlpull.v1.XmlPullParser;

/**
 * Description: Provider for Carrier Specific Net
 */
public class CarrierSpecificNetProvider {
    public static final String TAG = "CarrierSpecificNetProvider";

    public int parseExtension(XmlPullParser parser) throws Exception {
        int code = -1;
        if (parser == null) {
            return -1;
        }

        String mElementName = parser.getName();

        int parserEventType = parser.getEventType();
        if (parserEventType == XmlPullParser.START_TAG) {
            if (mElementName.equals(Carrier.NODENAME_SPEC_NET)) {
                String tmpCode = parser.getAttributeValue("", "code");
                // A missing or non-numeric code makes Integer.parseInt throw NumberFormatException
                // rather than return -1.
                code = Integer.parseInt(tmpCode);
            } else {
                throw new Exception("Unknow element \"" + mElementName + "\" in "
                        + Carrier.NODENAME_SPEC_NET + ".");
            }
        }
        return code;
    }

}
