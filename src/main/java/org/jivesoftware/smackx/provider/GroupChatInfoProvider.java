/*
 * Turns a group chat listing into a GroupChatInfo. Each item's jid, name, num, iscloud and maxSize
 * attributes are read at its start tag into an Item, which is added when the item closes. Parsing
 * stops at the closing query tag.
 */
package org.jivesoftware.smackx.provider;

import java.io.IOException;

import org.jivesoftware.smack.packet.GroupChatInfo;
import org.jivesoftware.smack.packet.GroupChatInfo.Item;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GroupChatInfoProvider implements IQProvider {
	public IQ parseIQ(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		Item item = null;
		GroupChatInfo groupChatInfo = new GroupChatInfo();
		boolean done = false;
		while (!done) {
			if (parser.getEventType() == parser.START_TAG
					&& parser.getName().equals("query")) {

			}
			int eventType = parser.next();
			// Attributes are read here because getAttributeValue applies only while the parser
			// stands on a START_TAG; an absent attribute comes back null.
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("item")) {
					String groupchatjid = parser.getAttributeValue("", "jid");
					String groupchatname = parser.getAttributeValue("", "name");
					String groupchatnum = parser.getAttributeValue("", "num");
					String iscloud = parser.getAttributeValue("", "iscloud");
					String maxSize = parser.getAttributeValue("", "maxSize");
					item = new Item(groupchatjid, groupchatname, groupchatnum,
							iscloud, maxSize);
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("item")) {
					groupChatInfo.addGroupItem(item);
				}
				// Closing tags of other nested elements are passed over; only the closing query
				// ends the loop.
				if (parser.getName().equals("query")) {
					done = true;
				}
			}
		}
		return groupChatInfo;
	}
}
