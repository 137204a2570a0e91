package org.jivesoftware.smackx.provider;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smackx.packet.MultiMediaPacketExtension;
import org.jivesoftware.smackx.packet.MultiMediaPacketExtension.Item;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MultiMediaPacketExtensionProvider implements PacketExtensionProvider {

	/**
	 * Creates an instance of MultiMediaPacketExtensionProvider.
	 */
	public MultiMediaPacketExtensionProvider() {
		super();
	}

	/**
	 * A map from node names to the registered extension providers.
	 */
	Map<String, PacketExtensionProvider> pepParserProviders = new HashMap<String, PacketExtensionProvider>();

	public PacketExtension parseExtension(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		MultiMediaPacketExtension response = new MultiMediaPacketExtension("data",
				"hotalk-multimedia");
		Item dataForm = null;
		boolean done = false;
		while (!done) {
			final String name;
			if (parser.getEventType()==XmlPullParser.START_TAG) {
				name = parser.getName();
				if (name.equals("data")) {
				}
			}
				int eventType = parser.next();

				if (eventType==XmlPullParser.START_TAG) {
					String name1;
					name1 = parser.getName();
					if (name1.equals("item")) {
						// Steps to the next tag after the item start tag, skipping whitespace,
						// and the check below tests that tag's event type.
						eventType = parser.nextTag();

						if (eventType==XmlPullParser.START_TAG) {
							// Only a bob element as the first child tag of item yields the cid
							// and type.
							if (parser.getName().equals("bob")) {
								String cid = parser.getAttributeValue("", "cid");
								String type = parser.getAttributeValue("", "type");
								String jid = parser.getAttributeValue("", "jid");
								dataForm = new Item(cid, type);
								// jid is set only when present, leaving the Item's own default
								// otherwise.
								if (jid != null) {
									dataForm.setJid(jid);
								}

							}
						}
					}
				} else if (eventType==XmlPullParser.END_TAG) {
					if (parser.getName().equals("item")) {
						// Adds null if an item ended without a bob child.
						response.addItem(dataForm);
					}
					if (parser.getName().equals("data")) {
						done = true;
					}
				}
			}
		
		return response;
	}

	/**
	 * Registers a PEP parser extension for the given node.
	 * 
	 * @param node the node name
	 * @param extension the provider to register
	 */
	public void registerPEPParserExtension(String node,
			PacketExtensionProvider extension) {
		pepParserProviders.put(node, extension);
	}
}
