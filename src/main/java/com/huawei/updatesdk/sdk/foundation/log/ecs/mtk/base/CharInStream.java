/*
 * Reads characters from a String through a cursor isize_, which checkSize clamps to the range 0 to
 * length after each move. The read, skip and advance methods move the cursor, while peek, peekAt,
 * match and next look ahead without moving it. The value -1 marks the end of input. The
 * InStreamInterface methods map onto these: get reads, unget and putback step back one, and ignore
 * steps forward one.
 */
package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.base;

public class CharInStream implements InStreamInterface {
    private String buffer_;
    private int isize_ = 0;

    /**
     * The end marker -1 casts to char 0xFFFF, which is not whitespace.
     */
    public static boolean isBlankChar(int x) {
        return Character.isWhitespace((char) x);
    }

    public CharInStream(String buf) {
        buffer_ = buf;
    }

    public String data() {
        return buffer_;
    }

    /**
     * Swapping in a new string also moves the cursor back to the start.
     */
    public void set(String buf) {
        buffer_ = buf;
        isize(0);
    }

    public boolean eof() {
        return left() <= 0;
    }

    public int isize() {
        return isize_;
    }

    public void isize(int pos) {
        isize_ = pos;
        checkSize();
    }

    public int left() {
        return size() - isize();
    }

    public int size() {
        return buffer_.length();
    }

    public void advance(int off) {
        isize_ += off;
        checkSize();
    }

    public void reset() {
        isize(0);
    }

    /**
     * Returns false when fewer characters are left than the pattern needs, and otherwise compares
     * without advancing.
     */
    public boolean match(String p) {
        if (p.length() > left()) {
            return false;
        }
        String q = next(p.length());
        return q.equals(p);
    }

    public String next(int size) {
        return substr(isize(), isize() + size);
    }

    public int peek() {
        return eof() ? -1 : charAt(isize());
    }

    /**
     * The offset counts from the cursor, so with 3 characters left an offset of 3 returns -1.
     */
    public int peekAt(int data_idx_off) {
        return data_idx_off >= left() ? -1 :
               charAt(isize() + data_idx_off);
    }

    public int read() {
        if (eof()) {
            return -1;
        }

        int c = charAt(isize());
        advance(1);
        return c;
    }

    /**
     * Returns null at the end of input and clamps the size to the characters left.
     */
    public String read(int size) {
        if (eof()) {
            return null;
        }

        if (size > left()) {
            size = left();
        }

        String s = next(size);
        advance(size);
        return s;
    }

    /**
     * Trims only trailing whitespace by moving end back, so "ab  " over its full range yields
     * "ab".
     */
    public String token(int begin, int end) {
        while (end > begin) {
            if (isBlankChar(charAt(end - 1))) {
                --end;
            } else {
                break;
            }
        }

        return substr(begin, end);
    }

    public String substr(int begin, int end) {
        return data().substring(begin, end);
    }

    public int charAt(int off) {
        return data().charAt(off);
    }

    public void skip(int size) {
        advance(size);
    }

    public boolean skip(String p) {
        if (match(p)) {
            advance(p.length());
            return true;
        } else {
            return false;
        }
    }

    /**
     * A move past the end stops at the length, and a move before the start stops at 0, so unget at
     * position 0 stays at 0.
     */
    private void checkSize() {
        if (isize_ >= size()) {
            isize_ = size();
        }

        if (isize_ < 0) {
            isize_ = 0;
        }
    }

    // InStreamInterface
    public int get() {
        return read();
    }

    public void unget() {
        advance(-1);
    }

    /**
     * The character argument is ignored, and the cursor only steps back one.
     */
    public void putback(int c) {
        advance(-1);
    }

    public void ignore() {
        advance(1);
    }

    /**
     * Consumes whitespace and then returns the first other character, which is also consumed, or
     * -1 if the input runs out first.
     */
    public int skip_blank() {
        do {
            if (eof()) {
                return -1;
            }

            int c = get();

            if (!isBlankChar(c)) {
                return c;
            }
        } while (true);
    }
};
