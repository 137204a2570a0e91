/*
 * Answers every ping element with a new XmppPing of type GET, leaving the parser's position and
 * the element's content untouched.
 */
package org.jivesoftware.smackx.provider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XmppPing;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class XmppPingProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) {
		return new XmppPing(IQ.Type.GET);
	}

}
