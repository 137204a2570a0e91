package org.jivesoftware.smackx.packet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Extension wrapping bob items; the namespace attribute is written only when it is not null.
 */
public class MultiMediaPacketExtension implements PacketExtension{
	private String elementName = null;
	private String namespace = null;
	private final List<MultiMediaPacketExtension$Item> items;

	public MultiMediaPacketExtension(String elementName, String namespace) {
		this.items = new ArrayList<MultiMediaPacketExtension$Item>();
		this.elementName = elementName;
		this.namespace = namespace;
	}
	
	public void addItem(MultiMediaPacketExtension$Item item) {
        synchronized (items) {
            items.add(item);
        }
    }
	
	public int getItemCount(){
		synchronized (items){
			return items.size();
		}
	} 
	
	public Collection<MultiMediaPacketExtension$Item> getItems() {
        synchronized (items) {
            // Gives a copy taken under the lock, so the caller can iterate it without holding the
            // lock.
            return Collections.unmodifiableList(new ArrayList<MultiMediaPacketExtension$Item>(items));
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
        if (namespace != null) {
        	buf.append(" xmlns=\"").append(namespace).append("\"");
        }
        buf.append(">");
		// Holding the lock while serialising keeps items from being added halfway through.
		synchronized (items) {
			for (MultiMediaPacketExtension$Item item : items) {
				buf.append(item.toXML());
			}
		}

		buf.append("</").append(elementName).append(">");
		return buf.toString();
	}
}
