/*
 * Orders audio payload types by where their name, matched case-insensitively, sits in a fixed
 * codec list. The list is chosen by the supportNeon flag passed to the constructor.
 */
package org.jivesoftware.smackx.huawei.utils;

import java.io.Serializable;
import java.util.Comparator;

import org.jivesoftware.smackx.jingleold.media.PayloadType;

public class AudioPayloadTypeComparator implements Comparator<PayloadType>, Serializable{

    private static final long serialVersionUID = 1L;

    private boolean supportNeon = false;
    private static final String preferedCodec = "opus";
    public AudioPayloadTypeComparator(boolean supportNeon) {
        this.supportNeon = supportNeon;
    }

    /**
     * Linear, case-insensitive search. It returns the first matching position, or -1 for a null
     * array, a null key or no match.
     */
    private static int indexOfArray(String[] source, String key) {
        if (null == source || null == key) {
            return -1;
        }
        for (int i = 0; i < source.length; i++) {
            if (key.equalsIgnoreCase(source[i])) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int compare(PayloadType o1, PayloadType o2) {
        if (null == o1 || null == o2) {
            return -999;
        }
        int index1 = -1;
        int index2 = -1;
        // With supportNeon, "opus" and "OPUS16K" head the list; without it, only iLBC, PCMA, PCMU
        // and G729 are recognised.
        if (supportNeon) {
            String[] codecs = new String[]{
                    preferedCodec, "OPUS16K", "iLBC", "PCMA", "PCMU","G729"
            };
            index1 = indexOfArray(codecs, o1.getName());
            index2 = indexOfArray(codecs, o2.getName());
        } else {
            String[] codecs = new String[]{
                    "iLBC", "PCMA", "PCMU","G729"
            };
            index1 = indexOfArray(codecs, o1.getName());
            index2 = indexOfArray(codecs, o2.getName());
        }
        // Subtracts in reverse order. For example, o1 "opus" (0) against o2 "PCMA" (3) gives 3, so
        // opus sorts after PCMA in an ascending sort. A name missing from the list gets -1 and so
        // sorts before every listed one.
        return (index2 - index1);
    }
}
