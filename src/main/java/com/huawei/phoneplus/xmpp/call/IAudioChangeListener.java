package com.huawei.phoneplus.xmpp.call;

/**
 * Callback for audio route changes such as a headset being plugged or removed.
 */
public interface IAudioChangeListener {

    /**
     * when an audio event occurred.
     */
    public abstract void headsetChange();

}
