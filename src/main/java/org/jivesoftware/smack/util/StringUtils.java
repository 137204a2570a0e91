package org.jivesoftware.smack.util;

import java.util.Random;

/**
 * String helpers of the XMPP layer: XML escaping and JID parts.
 */
public class StringUtils {

    private static final char[] NUMBERS_AND_LETTERS =
            "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private static final Random RANDOM = new Random();

    private StringUtils() {
    }

    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

    /**
     * The JID without its resource, e.g. "user@domain" for "user@domain/phone".
     */
    public static String getBareJid(String jid) {
        if (jid == null) {
            return null;
        }
        int slash = jid.indexOf('/');
        return (slash < 0) ? jid : jid.substring(0, slash);
    }

    public static String escapeForXML(String string) {
        if (string == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(string.length() + 16);
        for (int i = 0; i < string.length(); i++) {
            char ch = string.charAt(i);
            switch (ch) {
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '&':
                    out.append("&amp;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                case '\'':
                    out.append("&apos;");
                    break;
                default:
                    out.append(ch);
            }
        }
        return out.toString();
    }

    public static String randomString(int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = NUMBERS_AND_LETTERS[RANDOM.nextInt(NUMBERS_AND_LETTERS.length)];
        }
        return new String(chars);
    }
}
