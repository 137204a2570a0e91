/*
 * A packet extension holding a list of location items and an optional receiver, serialized under a
 * caller-supplied element name and namespace. Every access to the item list synchronizes on the
 * list itself, so adding, counting, copying and serializing from different threads do not
 * interleave. toXML writes the receiver first and then each item's own XML in the order the items
 * were added.
 */
package org.jivesoftware.smackx.packet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

public class GeolocPacketExtension implements PacketExtension {
	private String elementName = null;
	private String namespace = null;
	/**
	 * The list is final and also serves as the lock object for all access to it.
	 */
	private final List<Item> items;
	private String jid = null;

	public GeolocPacketExtension(String elementName, String namespace) {
		this.items = new ArrayList<Item>();
		this.elementName = elementName;
		this.namespace = namespace;
	}
	
	public void addItem(Item item) {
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
	
	public Collection<Item> getItems() {
        synchronized (items) {
            // The copy is taken under the lock, so callers can iterate the result while other
            // threads add items.
            return Collections.unmodifiableList(new ArrayList<Item>(items));
        }
    }

	public void setJid(String jid) {
		this.jid = jid;
	}
	
	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		// The element name and namespace are inserted without escaping, unlike the receiver and
		// item values.
		buf.append("<").append(elementName).append(" xmlns=\"").append(namespace)
				.append("\">");
        if (jid != null) {
        	buf.append("<receiver>").append(StringUtils.escapeForXML(jid)).append("</receiver>");
        }
		synchronized (items) {
			for (Item item : items) {
				buf.append(item.toXML());
			}
		}

		buf.append("</").append(elementName).append(">");
		return buf.toString();
	}

	/**
	 * One location entry; any field left null is omitted from its XML.
	 */
	public static class Item{
		private String cid;
		private String position;
		private String latitude;
		private String longitude;

		public Item(String latitude,String longitude, String position,String cid) {
			super();
			this.cid = cid;
			this.position=position;
			this.latitude = latitude;
			this.longitude = longitude;
		}

		/**
		 * The two-argument form leaves cid and position null, so they are not written.
		 */
		public Item(String latitude,String longitude) {
			super();
			this.latitude = latitude;
			this.longitude = longitude;
		}

		public void setCid(String cid) {
			this.cid = cid;
		}

		public void setPosition(String position) {
			this.position = position;
		}

		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}

		public void setLongitude(String longitude) {
			this.longitude = longitude;
		}

		public String getCid() {
			return cid;
		}

		public String getPosition() {
			return position;
		}

		public String getLatitude() {
			return latitude;
		}

		public String getLongitude() {
			return longitude;
		}

		public String toXML() {
			StringBuilder buf = new StringBuilder();
			// For example, new Item("1.5", "2.5").toXML() gives <item><geoloc
			// xml:lang="en"><lat>1.5</lat><lon>2.5</lon></geoloc></item>.
			buf.append("<item><geoloc xml:lang=\"en\">");
			if (latitude != null) {
				buf.append("<lat>").append(StringUtils.escapeForXML(latitude)).append("</lat>");
			}
			if (longitude != null) {
				buf.append("<lon>").append(StringUtils.escapeForXML(longitude)).append("</lon>");
			}
			if (position != null) {
				buf.append("<position>").append(StringUtils.escapeForXML(position)).append("</position>");
			}
			if (cid != null) {
				buf.append("<cid>").append(StringUtils.escapeForXML(cid)).append("</cid>");
			}

			buf.append("</geoloc>").append("</item>");
			return buf.toString();
		}
	}
}
