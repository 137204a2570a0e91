/*
 * Reads the first event after the entry position into a CheckExistence result, flagging a Hotalk
 * user only when a jid element with non-empty text is found there.
 */
package org.jivesoftware.smackx.provider;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.packet.CheckExistence;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CheckExistProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException,
			XmlPullParserException {

		CheckExistence existence = new CheckExistence();
		existence.setHotalkUser(false);
		// Only this one event is checked; anything but a jid start tag leaves the flag false.
		parser.next();
		if (XmlPullParser.START_TAG == parser.getEventType()) {
			if (parser.getName().equals("jid")) {
				String jid = parser.nextText();
				if (jid == null || "".equals(jid)) {
					existence.setHotalkUser(false);
				} else {
					existence.setHotalkUser(true);
					existence.setJid(jid);
				}
			}
		}
		return existence;
	}

}
