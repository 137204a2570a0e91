/*
 * Reads five attributes from the parser's current element and builds a RouteRules from them. Any
 * missing attribute becomes -1. The two IP attributes go through HuaweiNat.ip2Long, and the port
 * and strategy attributes through Integer.parseInt.
 */
package com.huawei.phoneplus.xmpp.call.nat;

import org.xmlpull.v1.XmlPullParser;

public class RouteRulesProvider
{
  public RouteRules parseExtension(XmlPullParser parser)
  {
    String attributeValue = parser.getAttributeValue("", "init-stunip");
    long initStunIp;
    if (attributeValue != null) {
      initStunIp = HuaweiNat.ip2Long(attributeValue);
    } else {
      initStunIp = -1L;
    }
    attributeValue = parser.getAttributeValue("", "init-stunport");
    int initStunPort;
    if (attributeValue != null) {
      // A value that is present but not numeric, including an empty string, makes parseInt throw
      // NumberFormatException out of this method.
      initStunPort = Integer.parseInt(attributeValue);
    } else {
      initStunPort = -1;
    }
    attributeValue = parser.getAttributeValue("", "resp-stunip");
    long respStunIp;
    if (attributeValue != null) {
      respStunIp = HuaweiNat.ip2Long(attributeValue);
    } else {
      respStunIp = -1L;
    }
    attributeValue = parser.getAttributeValue("", "resp-stunport");
    int respStunPort;
    if (attributeValue != null) {
      respStunPort = Integer.parseInt(attributeValue);
    } else {
      respStunPort = -1;
    }
    attributeValue = parser.getAttributeValue("", "strategy");
    int strategy;
    if (attributeValue != null) {
      strategy = Integer.parseInt(attributeValue);
    } else {
      strategy = -1;
    }
    // Only attributes are read, so the parser is not advanced and the caller stays on the same
    // element.
    return new RouteRules(initStunIp, initStunPort, respStunIp, respStunPort, strategy);
  }
}
