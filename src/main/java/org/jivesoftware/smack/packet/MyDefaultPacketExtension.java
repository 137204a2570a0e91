package org.jivesoftware.smack.packet;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

/**
 * An extension element whose values are its attributes, e.g. &lt;x xmlns="vcard-temp" ver="…"/&gt;.
 */
public class MyDefaultPacketExtension implements PacketExtension {

    private final String elementName;

    private final String namespace;

    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public MyDefaultPacketExtension(String elementName, String namespace) {
        this.elementName = elementName;
        this.namespace = namespace;
    }

    @Override
    public String getElementName() {
        return elementName;
    }

    @Override
    public String getNamespace() {
        return namespace;
    }

    public synchronized void setMyValue(String name, String value) {
        values.put(name, value);
    }

    @Override
    public synchronized String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(elementName).append(" xmlns=\"").append(namespace).append("\"");
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (entry.getValue() != null) {
                buf.append(" ").append(entry.getKey()).append("=\"")
                        .append(StringUtils.escapeForXML(entry.getValue())).append("\"");
            }
        }
        buf.append("/>");
        return buf.toString();
    }
}
