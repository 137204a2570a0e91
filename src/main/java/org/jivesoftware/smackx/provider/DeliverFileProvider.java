/*
 * Builds a DeliverFile by walking parser events until the closing query tag. The sendid text is
 * stored, and each item's uid and id attributes become a ReceiverItem, which is added when that
 * item closes.
 */
package org.jivesoftware.smackx.provider;

import java.io.IOException;

import org.jivesoftware.smack.packet.DeliverFile;
import org.jivesoftware.smack.packet.DeliverFile.ReceiverItem;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeliverFileProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		DeliverFile deliverFile = new DeliverFile();
		ReceiverItem receiverItem = null;
		boolean done = false;
		while (!done) {
			// Checks the current event before advancing, so a sendid start tag reached by the
			// previous pass's next() call is read here on the following pass.
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				if(parser.getName().equals("sendid")) {
				    deliverFile.setSendid(parser.nextText());
				}
			}
			
			int eventType = parser.next();

			if (eventType==XmlPullParser.START_TAG) {
				if (parser.getName().equals("item")) {
					String receipId = parser.getAttributeValue("", "uid");
					String receipCnu = parser.getAttributeValue("", "id");
					receiverItem = new ReceiverItem(receipId, receipCnu);
				} 
			} else if (eventType==XmlPullParser.END_TAG) {
				if (parser.getName().equals("item")) {
					// Adds the ReceiverItem built at the matching start tag; one variable is
					// reused for every item.
					deliverFile.addReceiverItem(receiverItem);
				} 

				if (parser.getName().equals("query")) {
					done = true;
				}
			}
		}

		return deliverFile;
	}

}
