package com.huawei.hms.push;

/**
 * Stand-in for the push kit's message: its data payload.
 */
public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
