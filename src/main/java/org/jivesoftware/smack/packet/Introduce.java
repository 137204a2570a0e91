package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommended contacts, as their provider parses them; received only.
 */
public class Introduce extends IQ {

    private final List<Item> rosterItems = new ArrayList<Item>();

    public void addRosterItem(Item item) {
        rosterItems.add(item);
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
        private final String status;
        private final String ct;
        private final String py;
        private final String apy;

        public Item(String jid, String name, String status, String ct, String py, String apy) {
            this.jid = jid;
            this.name = name;
            this.status = status;
            this.ct = ct;
            this.py = py;
            this.apy = apy;
        }
    }
}
