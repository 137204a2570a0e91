/*
 * Reads the ismobilepub, isemailpub and issearchable attributes of a pubinfo element into a
 * PubInfo result. Parsing stops at the first closing tag whose name is not iq.
 */
package org.jivesoftware.smackx.provider;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.PubInfo;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PubInfoProvider implements IQProvider {

	/**
	 * Constructor.
	 * */
	public PubInfoProvider() {

	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		PubInfo pubInfo = new PubInfo();

		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType==XmlPullParser.START_TAG) {
				if (parser.getName().equals("pubinfo")) {
					// Values are stored as strings without conversion, and are null when an
					// attribute is absent.
					String ismobilepub = parser.getAttributeValue("",
							"ismobilepub");
					String isemailpub = parser.getAttributeValue("",
							"isemailpub");
					String issearchable = parser.getAttributeValue("",
							"issearchable");
					pubInfo.setIsmobilepub(ismobilepub);
					pubInfo.setIsemailpub(isemailpub);
					pubInfo.setIssearchable(issearchable);
				}

			} else if (eventType==XmlPullParser.END_TAG) {
				// Any closing tag other than the iq's own ends parsing.
				if (!parser.getName().equals("iq")) {
					// The closing pubinfo tag, including the one an empty element yields, meets
					// this test, so a lone pubinfo child ends parsing right after its attributes
					// are read.
					done = true;
				}
			}
		}

		return pubInfo;

	}

}
