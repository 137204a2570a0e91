/*
 * Stores the text content found before the closing secret tag as the encryption key of a Secret
 * result.
 */
package org.jivesoftware.smackx.provider;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.packet.Secret;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SecretProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException,
			XmlPullParserException {

		Secret secret = new Secret();

		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.TEXT) {
				// Each text event overwrites the key, so when several occur, including whitespace
				// between tags, the last one before the closing tag wins.
				String secString = parser.getText();
				secret.setEncryKey(secString);
			} else if (eventType==XmlPullParser.END_TAG) {
				if (parser.getName().equals("secret")) {
					done = true;
				}
			}
		}
		return secret;
	}

}
