package org.jivesoftware.smackx.packet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Extension that carries geolocation items, plus an optional receiver JID written before them.
 */
public class GeolocPacketExtension implements PacketExtension {
	private String elementName = null;
	private String namespace = null;
	private final List<GeolocPacketExtension$Item> items;
	private String jid = null;

	public GeolocPacketExtension(String elementName, String namespace) {
		this.items = new ArrayList<GeolocPacketExtension$Item>();
		this.elementName = elementName;
		this.namespace = namespace;
	}
	
	public void addItem(GeolocPacketExtension$Item item) {
        // Items are guarded by their own list lock so adding can run alongside toXML or getItems.
        synchronized (items) {
            items.add(item);
        }
    }

	@Override
	public String getElementName() {
		return elementName;
	}

	@Override
	public String getNamespace() {
		return namespace;
	}

	public int getItemCount(){
		synchronized (items){
			return items.size();
		}
	} 
	
	public Collection<GeolocPacketExtension$Item> getItems() {
        synchronized (items) {
            // Returns a snapshot copy, so later additions do not show up in the returned
            // collection and callers cannot change the list.
            return Collections.unmodifiableList(new ArrayList<GeolocPacketExtension$Item>(items));
        }
    }

	public void setJid(String jid) {
		this.jid = jid;
	}
	
	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		// Element name and namespace go out unescaped and must already be valid XML.
		buf.append("<").append(elementName).append(" xmlns=\"").append(namespace)
				.append("\">");
        if (jid != null) {
        	buf.append("<receiver>").append(StringUtils.escapeForXML(jid)).append("</receiver>");
        }
		synchronized (items) {
			for (GeolocPacketExtension$Item item : items) {
				buf.append(item.toXML());
			}
		}

		buf.append("</").append(elementName).append(">");
		return buf.toString();
	}

}
