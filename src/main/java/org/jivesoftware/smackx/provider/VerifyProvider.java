/*
 * Reads the sid element's text into a Verify result, advancing until the closing verify tag.
 */
package org.jivesoftware.smackx.provider;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Verify;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VerifyProvider implements IQProvider {

	/**
	 * Constructor.
	 * */
	public VerifyProvider() {

	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		Verify verify = new Verify();

		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType==XmlPullParser.START_TAG) {
				// A repeated sid element overwrites the earlier value; only the closing verify tag
				// stops the loop.
				if (parser.getName().equals("sid")) {
					String sidString = parser.nextText();
					verify.setSid(sidString);
				}
			} else if (eventType==XmlPullParser.END_TAG) {
				if (parser.getName().equals("verify")) {
					done = true;
				}
			}
		}
		return verify;
	}

}
