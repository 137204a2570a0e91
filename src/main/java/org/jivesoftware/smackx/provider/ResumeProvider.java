/*
 * Fills a Resume with the text of the sessionid and sequnce elements found before the closing
 * resume tag.
 */
package org.jivesoftware.smackx.provider;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Resume;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResumeProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		Resume resume = new Resume();

		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType==XmlPullParser.START_TAG) {
				if (parser.getName().equals("sessionid")) {
					String sessionid = parser.nextText();
					resume.setSessionId(sessionid);
				}

				// This is not an else branch. After nextText the parser stands on the sessionid
				// end tag, so this second name check simply fails for it.
				if (parser.getName().equals("sequnce")) {
					String sequnce = parser.nextText();
					resume.setSequnce(sequnce);
				}
			} else if (eventType==XmlPullParser.END_TAG) {
				if (parser.getName().equals("resume")) {
					done = true;
				}
			}
		}
		return resume;
	}

}
