// Stand-in for the audio codec description the native audio engine builds (by class name over JNI).
package com.huawei.phoneplus.xmpp.call.audio;

public class Codec {
    private final int id;
    private final String name;
    private final int channels;
    private final int sampleFreq;

    public Codec(int id, String name, int channels, int sampleFreq) {
        this.id = id;
        this.name = name;
        this.channels = channels;
        this.sampleFreq = sampleFreq;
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

    public int getSampleFreq() {
        return sampleFreq;
    }

    @Override
    public String toString() {
        return name + "/" + sampleFreq;
    }
}
