/*
 * Reads route rules from the attributes of the current XML element: two STUN addresses with ports,
 * and a strategy number. Each missing attribute keeps -1, and the address strings are converted to
 * numbers with HuaweiNat.ip2Long before a RouteRules object is built.
 */
package org.jivesoftware.smackx.jingle.nat;

import com.huawei.phoneplus.xmpp.call.nat.HuaweiNat;
import com.huawei.phoneplus.xmpp.call.nat.RouteRules;

import org.jivesoftware.smack.util.LogUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * The provider of route rules.
 *
 */
public class RouteRulesProvider {

    /**
     * Returns the object of RouteRules parsed by XmlPullParser.
     * @param parser XmlPullParser
     * @return The object of RouteRules, null if the parser is null.
     * @throws Exception
     *             The general exception for all exceptions.
     */
    public RouteRules parseExtension(XmlPullParser parser) throws Exception {
        if (null == parser) {
            return null;
        }

        // -1 marks each value that was not present in the element.
        long initStunIp = -1;
        int initStunPort = -1;
        long respStunIp = -1;
        int respStunPort = -1;
        int strategy = -1;
        
        String strInitStunIp = parser.getAttributeValue("", "init-stunip");

        // Only ClassCastException is caught here; a bad port or strategy number throws
        // NumberFormatException out of the method.
        try {
            if (strInitStunIp != null) {
                initStunIp = HuaweiNat.ip2Long(strInitStunIp);
            }

            String strInitStunPort = parser.getAttributeValue("", "init-stunport");

            if (strInitStunPort != null) {
                // Example: init-stunport="3478" gives 3478, while an absent attribute keeps -1.
                initStunPort = Integer.parseInt(strInitStunPort);
            }

            String strRespStunIp = parser.getAttributeValue("", "resp-stunip");
            if (strRespStunIp != null) {
                respStunIp = HuaweiNat.ip2Long(strRespStunIp);
            }

            String strRespStunPort = parser.getAttributeValue("", "resp-stunport");
            if (strRespStunPort != null) {
                respStunPort = Integer.parseInt(strRespStunPort);
            }
            
            String strStrategy = parser.getAttributeValue("", "strategy");
            if (strStrategy != null) {
                strategy = Integer.parseInt(strStrategy);
            }
        } catch (ClassCastException e) {
            LogUtils.e("RouteRulesProvider", "RouteRules parseExtension ClassCastException");
        }

        // Still built after a caught exception, so fields not yet parsed stay at -1.
        return new RouteRules(initStunIp, initStunPort, respStunIp, respStunPort, strategy);
    }
}
