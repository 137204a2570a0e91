package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.List;

/**
 * A file delivery as its provider parses it: the sender's id and the receivers; received only.
 */
public class DeliverFile extends IQ {

    private String sendid;

    private final List<ReceiverItem> receiverItems = new ArrayList<ReceiverItem>();

    public void setSendid(String sendid) {
        this.sendid = sendid;
    }

    public void addReceiverItem(ReceiverItem item) {
        receiverItems.add(item);
    }

    /**
     * Holds the parsed reply; it is never serialised back.
     */
    @Override
    public String getChildElementXML() {
        return null;
    }

    public static class ReceiverItem {

        private final String uid;

        private final String id;

        public ReceiverItem(String uid, String id) {
            this.uid = uid;
            this.id = id;
        }
    }
}
