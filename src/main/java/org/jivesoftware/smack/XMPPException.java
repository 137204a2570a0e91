package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.XMPPError;

/**
 * A failure in the XMPP layer, carrying the XMPPError when the server or the connection gave one.
 */
public class XMPPException extends Exception {

    private static final long serialVersionUID = 1L;

    private XMPPError error = null;

    public XMPPException() {
        super();
    }

    public XMPPException(String message) {
        super(message);
    }

    public XMPPException(XMPPError error) {
        super();
        this.error = error;
    }

    public XMPPException(String message, XMPPError error) {
        super(message);
        this.error = error;
    }

    public XMPPException(String message, XMPPError error, Throwable wrappedThrowable) {
        super(message, wrappedThrowable);
        this.error = error;
    }

    public XMPPError getXMPPError() {
        return error;
    }

    @Override
    public String getMessage() {
        String msg = super.getMessage();
        if (msg == null && error != null) {
            return error.toString();
        }
        return msg;
    }
}
