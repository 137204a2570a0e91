/*
 * Pairs one send-side and one receive-side statistics object as given to the constructor; neither
 * is checked for null, and both getters return the same references.
 */
package com.huawei.phoneplus.xmpp.call.audio;

public class AudioSessionInfo {
    private AudioSessionInfo$Receive receive;
    private AudioSessionInfo$Send send;

    public AudioSessionInfo(AudioSessionInfo$Send send, AudioSessionInfo$Receive receive) {
        this.send = send;
        this.receive = receive;
    }

    public AudioSessionInfo$Receive getReceive() {
        return this.receive;
    }

    public AudioSessionInfo$Send getSend() {
        return this.send;
    }
}
