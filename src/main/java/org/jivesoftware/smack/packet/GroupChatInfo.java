package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.List;

/**
 * The group chats a user is in, as their provider parses them; received only.
 */
public class GroupChatInfo extends IQ {

    private final List<Item> groupItems = new ArrayList<Item>();

    public void addGroupItem(Item item) {
        groupItems.add(item);
    }

    /**
     * Holds the parsed reply; it is never serialised back.
     */
    @Override
    public String getChildElementXML() {
        return null;
    }

    public static class Item {

        private final String jid;
        private final String name;
        private final String num;
        private final String iscloud;
        private final String maxSize;

        public Item(String jid, String name, String num, String iscloud, String maxSize) {
            this.jid = jid;
            this.name = name;
            this.num = num;
            this.iscloud = iscloud;
            this.maxSize = maxSize;
        }
    }
}
