package org.jivesoftware.smackx.jingleold.media;

/** A codec offered in a content description. */
public class PayloadType {
    private final int id;
    private final String name;
    private final int channels;

    public PayloadType(int id, String name, int channels) {
        this.id = id;
        this.name = name;
        this.channels = channels;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getChannels() {
        return channels;
    }

    @Override
    public String toString() {
        return name + "(" + id + ")";
    }

    public static class Audio extends PayloadType {
        private final int clockRate;

        public Audio(int id, String name, int channels, int clockRate) {
            super(id, name, channels);
            this.clockRate = clockRate;
        }

        public int getClockRate() {
            return clockRate;
        }
    }

    public static class Video extends PayloadType {
        public Video(int id, String name) {
            super(id, name, 1);
        }
    }
}
