/*
 * Reads a recommendation list into an Introduce result. Each item's jid, name, status, ct, py and
 * apy attributes form an Item, which is added as a roster item when the item closes. The closing
 * recommend tag ends parsing.
 */
package org.jivesoftware.smackx.provider;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Introduce;
import org.jivesoftware.smack.packet.Introduce.Item;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IntroduceProvider implements IQProvider {
	public IQ parseIQ(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		Item item = null;
		Introduce introduce = new Introduce();
		boolean done = false;
		while (!done) {
			if (parser.getEventType() == parser.START_TAG
					&& parser.getName().equals("recommend")) {
			}
			
			int eventType = parser.next();
			if (eventType==XmlPullParser.START_TAG) {
				if (parser.getName().equals("item")) {

					// Attribute names differ from the local names: name feeds nickName and status
					// feeds state.
					String introjid = parser.getAttributeValue("", "jid");
					String nickName = parser.getAttributeValue("", "name");
					String state = parser.getAttributeValue("", "status");
					String ct = parser.getAttributeValue("", "ct");
					String py = parser.getAttributeValue("", "py");
					String apy = parser.getAttributeValue("", "apy");

					item = new Item(introjid, nickName, state, ct, py, apy);

				}

			} else if (eventType==XmlPullParser.END_TAG) {

				if (parser.getName().equals("item")) {
					introduce.addRosterItem(item);
				}
				// Only this closing tag ends the loop; closing tags of other nested elements are
				// ignored.
				if (parser.getName().equals("recommend")) {
					done = true;
				}

			}
		}
		return introduce;

	}
}
