package org.jivesoftware.smack.packet;

/**
 * The notice that a verification code was sent; it carries no data and is received only.
 */
public class VerifyCode extends IQ {

    @Override
    public String getChildElementXML() {
        return null;
    }
}
