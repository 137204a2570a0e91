package com.huawei.hms.framework.network.restclient.hwhttp;

/**
 * Stand-in for the network kit's raw response body: the bytes as received.
 */
public class ResponseBody {
    private final byte[] bytes;

    public ResponseBody(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] bytes() {
        return bytes;
    }
}
