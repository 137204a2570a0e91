/*
 * A packet extension holding a list of media items, serialized under a caller-supplied element
 * name and optional namespace. Every access to the list synchronizes on the list itself. Each item
 * writes an item element that wraps an empty bob element in its own fixed namespace.
 */
package org.jivesoftware.smackx.packet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

public class MultiMediaPacketExtension implements PacketExtension{
	private String elementName = null;
	private String namespace = null;
	private final List<Item> items;

	public MultiMediaPacketExtension(String elementName, String namespace) {
		this.items = new ArrayList<Item>();
		this.elementName = elementName;
		this.namespace = namespace;
	}
	
	public void addItem(Item item) {
        synchronized (items) {
            items.add(item);
        }
    }
	
	public int getItemCount(){
		synchronized (items){
			return items.size();
		}
	} 
	
	public Collection<Item> getItems() {
        synchronized (items) {
            return Collections.unmodifiableList(new ArrayList<Item>(items));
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

	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(elementName);
        // When the namespace is null, the xmlns attribute is left out and the element gets no
        // namespace declaration of its own.
        if (namespace != null) {
        	buf.append(" xmlns=\"").append(namespace).append("\"");
        }
        buf.append(">");
		synchronized (items) {
			for (Item item : items) {
				buf.append(item.toXML());
			}
		}

		buf.append("</").append(elementName).append(">");
		return buf.toString();
	}

	public static class Item{
		private String cid;
		private String jid;
		private String type;

		public Item(String cid, String type) {
			super();
			this.cid = cid;
			this.type = type;
		}

		public void setCid(String cid) {
			this.cid = cid;
		}

		public String getJid() {
			return jid;
		}

		public String getType() {
			return type;
		}

		public String getCid() {
			return cid;
		}

		public void setJid(String jid) {
			this.jid = jid;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String toXML() {
			StringBuilder buf = new StringBuilder();
			buf.append("<item>");
			buf.append("<bob xmlns=\"urn:xmpp:bob\"");
			if (jid != null) {
	        	buf.append(" jid=\"").append(StringUtils.escapeForXML(jid)).append("\"");
	        }
			if (cid != null) {
	        	buf.append(" cid=\"").append(StringUtils.escapeForXML(cid)).append("\"");
	        }
			// max-age is always written as 0, between the optional cid and type attributes.
			buf.append(" max-age=\"0\"");
			if (type != null) {
	        	buf.append(" type=\"").append(StringUtils.escapeForXML(type)).append("\"");
	        }
			// For example, new Item("c1", "image/png") with no jid gives <item><bob
			// xmlns="urn:xmpp:bob" cid="c1" max-age="0" type="image/png"></bob></item>.
			buf.append(">");
			buf.append("</bob>").append("</item>");
			return buf.toString();
		}
	}
}
