package org.jivesoftware.smackx.provider;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.MyDefaultPacketExtension;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyDefaultExtensionProvider implements PacketExtensionProvider {

	/**
	 * Creates an instance of MyDefaultExtensionProvider.
	 */
	public MyDefaultExtensionProvider() {
		super();
	}

	/**
	 * A map from node names to the registered extension providers.
	 */
	Map<String, PacketExtensionProvider> pepParserProviders = new HashMap<String, PacketExtensionProvider>();

	public PacketExtension parseExtension(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		// Always reports element x in namespace vcard-temp.
		MyDefaultPacketExtension response = new MyDefaultPacketExtension("x",
				"vcard-temp");

		// ver is read from the opening x, where the parser stands on entry.
		String myVer = parser.getAttributeValue("", "ver");
		response.setMyValue("ver", myVer);
		boolean done = false;
		while (!done) {
			// Only the closing x ends the loop; other end tags keep parsing.
			if (parser.next() == XmlPullParser.END_TAG) {
				if (parser.getName().equals("x")) {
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
