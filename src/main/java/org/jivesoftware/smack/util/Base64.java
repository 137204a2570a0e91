package org.jivesoftware.smack.util;

/**
 * Base64 encoding as the XMPP layer writes it into XML: standard alphabet, one line.
 */
public class Base64 {

    private Base64() {
    }

    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
