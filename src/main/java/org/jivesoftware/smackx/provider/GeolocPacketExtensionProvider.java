/*
 * Parses a geolocation extension into a GeolocPacketExtension named data in the hotalk-geoloc
 * namespace. The loop reads lat, lon, position and cid texts from child elements. On each closing
 * item tag it packs the current four values into an Item, and it stops at the closing data tag.
 * The pepParserProviders map is only written, by registerPEPParserExtension, and the parser never
 * reads it.
 */
package org.jivesoftware.smackx.provider;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smackx.packet.GeolocPacketExtension;
import org.jivesoftware.smackx.packet.GeolocPacketExtension.Item;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GeolocPacketExtensionProvider implements PacketExtensionProvider {

	/**
	 * Creates an instance of GeolocPacketExtensionProvider.
	 */
	public GeolocPacketExtensionProvider() {
		super();
	}

	/**
	 * A map from node names to the registered extension providers.
	 */
	Map<String, PacketExtensionProvider> pepParserProviders = new HashMap<String, PacketExtensionProvider>();

	public PacketExtension parseExtension(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		// These values are not reset between items, so a field missing from one item keeps the
		// previous item's value, or stays null for the first item.
		String lat = null;
		String lon = null;
		String position = null;
		String cid = null;

		GeolocPacketExtension response = new GeolocPacketExtension("data",
				"hotalk-geoloc");
		Item geolocItem = null;
		boolean done = false;
		while (!done) {
			final String name;
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				name = parser.getName();
				if (name.equals("data")) {

				}
			}
			
			int eventType = parser.next();
			if (eventType==XmlPullParser.START_TAG) {
				String name1;
				name1 = parser.getName();
				if (name1.equals("item")) {

				}
				if (name1.equals("lat")) {
					lat = parser.nextText();
				}
				if (name1.equals("lon")) {
					lon = parser.nextText();
				}
				if (name1.equals("position")) {
					position = parser.nextText();
				}
				if (name1.equals("cid")) {
					cid = parser.nextText();
				}
			} else if (eventType==XmlPullParser.END_TAG) {
				if (parser.getName().equals("item")) {
					// Built at the closing tag, after all child texts of this item have been read.
					geolocItem = new Item(lat, lon, position, cid);
					response.addItem(geolocItem);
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
		// A second registration for the same node replaces the earlier provider, as HashMap.put
		// does.
		pepParserProviders.put(node, extension);
	}
}
