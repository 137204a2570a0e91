/*
 * Holds a growable byte buffer in which the length of data_ is the capacity and size_ counts the
 * bytes in use. Appends grow the array through resize before writing at position size_. The assign
 * methods set the size to zero and then append, so they replace the content but keep the capacity.
 * The str, getBytes, toString and dump methods read only the first size_ bytes.
 */
package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.base;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.util.Arrays;
import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.util.Base64;
import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.util.Dumpable;
import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.util.Dumper;

public class Bytes implements Dumpable {
    public Bytes() {
        this(0);
    }

    /**
     * The argument sets only the capacity, and the buffer starts with no bytes in use.
     */
    public Bytes(int size) {
        data_ = new byte[size];
        size_ = 0;
    }

    /**
     * The bytes decoded from the Base64 text all count as in use.
     */
    public Bytes(String s) {
        data_ = Base64.decode(s);
        if (data_ != null) {
            size_ = data_.length;
        }
    }

    public Bytes(Istr s) {
        data_ = s.getBytes();
        size_ = data_.length;
    }

    public Bytes(byte[] bytes) {
        data_ = Arrays.copyOf(bytes, (bytes == null) ? 0 : bytes.length);
        size_ = data_.length;
    }

    /**
     * Clamps the requested size: a null array gives 0, and a size larger than the array gives the
     * array length, so a 5-byte array with size 8 keeps 5 bytes.
     */
    public Bytes(byte[] bytes, int size) {
        if (bytes == null) {
            size = 0;
        } else if (size > bytes.length) {
            size = bytes.length;
        }

        size_ = size;
        data_ = Arrays.copyOf(bytes, size_);
    }

    public Bytes(byte[] bytes, int start, int size) {
        data_ = Arrays.copyOfRange(bytes, start, start + ((bytes == null) ? 0 : size));
        size_ = data_.length;
    }

    public byte get(int index) {
        return data_[index];
    }

    /**
     * Returns the whole backing array, including any unused capacity past size_.
     */
    public byte[] data() {
        return data_;
    }

    /**
     * Returns only the bytes in use, taken through an Istr view.
     */
    public byte[] getBytes() {
        return str().getBytes();
    }

    public Istr str() {
        return new Istr(data_, 0, size_);
    }

    public void data(byte[] bytes) {
        data_ = bytes;
        size_ = data_.length;
    }

    public int size() {
        return size_;
    }

    /**
     * Grows the capacity when needed but does not clear bytes past the old size, and shrinking the
     * size keeps the capacity.
     */
    public void size(int new_size) {
        resize(new_size);
        size_ = new_size;
    }

    public Istr get(int pos, int len) {
        return new Istr(data_, pos, len);
    }

    public int max_size() {
        return data_.length;
    }

    /**
     * Does nothing when the capacity already fits. Otherwise it grows to (size_+1)*2, or to the
     * request if that is larger: with size_ 3 and capacity 4, a request for 5 gives 8 and a
     * request for 20 gives 20.
     */
    public void resize(int new_capacity) {
        if (new_capacity <= max_size()) {
            return;
        }

        int new_maxsize = (size_ + 1) * 2;

        // If the doubling overflows to a negative value, the new capacity is capped at the largest
        // int.
        if (new_maxsize < 0) {
            new_maxsize = 0x7fffffff;
        }

        if (new_capacity > new_maxsize) {
            new_maxsize = new_capacity;
        }

        data_ = Arrays.copyOf(data_, new_maxsize);
    }

    /**
     * Drops the backing array, whereas reset keeps the capacity and only sets the size to zero.
     */
    public void clear() {
        data_ = new byte[0];
        size_ = 0;
    }

    public void reset() {
        size_ = 0;
    }

    public void append(byte byt) {
        resize(size_ + 1);
        data_[size_] = byt;
        size_++;
    }

    public void append(byte[] other) {
        append(other, (other == null) ? 0 : other.length);
    }

    public void append(byte[] other, int len) {
        append(other, 0, len);
    }

    public void append(byte[] other, int start, int len) {
        resize(size_ + len);
        System.arraycopy(other, start, data_, size_, len);
        size_ += len;
    }

    public void append(Istr s) {
        append(s.buf(), s.pos(), s.len());
    }

    public void assign(byte[] other) {
        size(0);
        append(other);
    }

    public void assign(byte[] other, int len) {
        size(0);
        append(other, len);
    }

    public void assign(byte[] other, int start, int len) {
        size(0);
        append(other, start, len);
    }

    public void assign(Istr s) {
        assign(s.buf(), s.pos(), s.len());
    }

    @Override
    public String toString() {
        return Base64.encode(data_, size_);
    }

    @Override
    public void dump(Dumper dumper) {
        dumper.p(data_, size_);
    }

    private byte data_[];
    private int size_;
}
