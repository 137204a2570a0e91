// Stand-in for the video codec description the native video engine hands out.
package com.huawei.phoneplus.xmpp.call.video;

public class VideoCodec {
    private final int id;
    private final String name;

    public VideoCodec(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
