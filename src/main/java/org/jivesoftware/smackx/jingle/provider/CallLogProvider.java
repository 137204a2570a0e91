/*
 * Builds a CallLog from a pull parser that is positioned inside its element. It reads events in a
 * loop and starts a new CallLog$CallLogItem at each item start tag. It fills that item from the
 * text of the child elements that follow and appends it to the log at the item end tag. Child
 * elements that appear before any item are skipped, because the current item is still null then.
 * The loop stops at the callog end tag and returns the log.
 */
package org.jivesoftware.smackx.jingle.provider;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.jingle.packet.CallLog;
import org.jivesoftware.smackx.jingle.packet.CallLog$CallLogItem;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CallLogProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException,
			XmlPullParserException {
        boolean done = false;
        CallLog callLog = new CallLog();
    	CallLog$CallLogItem callLogItem = null;
        while (!done) {
            // Each call advances one event; text, comments and other event types match neither
            // branch and are ignored.
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
            	String elementName = parser.getName();
                if ("item".equals(elementName)) {
                	// This replaces the current item; an item that is complete was already added
                	// to the log at its own end tag.
                	callLogItem = new CallLog$CallLogItem();
                }else if ("sid".equals(elementName)) {
                	if (null != callLogItem) {
                		// nextText reads up to the child's end tag and leaves the parser on it, so
                		// the next parser.next() moves past it and the END_TAG branch never sees
                		// these child closes.
                		callLogItem.setSid(parser.nextText());
					}
                }else if ("initiator".equals(elementName)) {
                	if (null != callLogItem) {
                		callLogItem.setInitiator(parser.nextText());
					}
                }else if ("responder".equals(elementName)) {
                	if (null != callLogItem) {
                		callLogItem.setResponder(parser.nextText());
					}
                }else if ("calltype".equals(elementName)) {
                	if (null != callLogItem) {
                		// Integer.valueOf throws NumberFormatException when the text is not a
                		// decimal integer, and that ends the whole parse.
                		callLogItem.setCalltype(Integer.valueOf(parser.nextText()));
					}
                }else if ("type".equals(elementName)) {
                	if (null != callLogItem) {
                		callLogItem.setType(parser.nextText());
					}
                }else if ("calltime".equals(elementName)) {
                	if (null != callLogItem) {
                		callLogItem.setCalltime(parser.nextText());
					}                	
                }else if ("endtime".equals(elementName)) {
                	if (null != callLogItem) {
                		callLogItem.setEndtime(parser.nextText());
					}
                }
            }else if (eventType == XmlPullParser.END_TAG) {
            	String elementName = parser.getName();
            	if ("item".equals(elementName)) {
            		callLog.addCallLogItem(callLogItem);
            	}else if ("callog".equals(elementName)) {
            		done = true;
					break;
				}
            }
        }
        return callLog;
	}

}
