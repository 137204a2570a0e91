package com.huawei.phoneplus.xmpp.call;

/**
 * Listens video live events
 */
public interface IVideoEventListener {

    /**
     * Listen to the video resolution changes
     */
    void onDecodeSizeChanged(int pWidth, int pHeight);

    /**
     * Called with HME log output and its level.
     */
    void onHmeLogChanged(String str, int level);

}
