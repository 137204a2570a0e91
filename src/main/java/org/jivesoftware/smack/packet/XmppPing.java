/*
 * Builds an IQ with an empty urn:xmpp:ping child element; the caller chooses the IQ type.
 */
package org.jivesoftware.smack.packet;

public class XmppPing extends IQ {

    public XmppPing(Type type) {
        this.setType(type);
    }

    @Override
    public String getChildElementXML() {
        StringBuilder builder = new StringBuilder();
        builder.append("<ping xmlns=\"urn:xmpp:ping\">");
        builder.append("</ping>");
        return builder.toString();
    }
}
