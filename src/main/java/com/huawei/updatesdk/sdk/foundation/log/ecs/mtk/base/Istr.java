/*
 * Views a slice of a byte array through a start position and a length, storing the array reference
 * itself. getBytes returns the slice's bytes, or an empty array when there is no backing array.
 */
package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.base;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.util.Arrays;

public class Istr {
    public Istr() {
        this(null, 0, 0);
    }

    public Istr(byte[] bytes) {
        this(bytes, (bytes == null) ? 0 : bytes.length);
    }

    public Istr(byte[] bytes, int len) {
        this(bytes, 0, len);
    }

    public Istr(byte[] bytes, int start, int len) {
        buf_ = bytes;
        pos_ = start;
        len_ = len;
    }

    public int pos() {
        return pos_;
    }

    public int len() {
        return len_;
    }

    public boolean empty() {
        return len() == 0;
    }

    /**
     * The index counts from the slice start, so with pos 4, get(1) reads buf_[5].
     */
    public byte get(int index) {
        return buf_[pos() + index];
    }

    public byte[] buf() {
        return buf_;
    }

    public byte[] getBytes() {
        byte[] r = (buf_ != null) ?
                   Arrays.copyOfRange(buf_, pos_, pos_ + len_) :
                   new byte[0];
        return r;
    }

    private byte[] buf_;
    private int pos_;
    private int len_;
}
