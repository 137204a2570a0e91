/*
 * Builds a text dump of values in one StringBuilder, and most methods return this so calls chain.
 * The p overloads render single values: byte arrays, Bytes and Istr become a length prefix and hex
 * pairs, booleans become YES or NO, and Dumpable objects write themselves into the same Dumper.
 * The write overloads put one named field on a new indented line, while enter and leave bracket a
 * nested block and must be paired, because leave restores state that enter saved.
 */
package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.util;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.base.Bytes;
import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.base.Istr;

import java.util.Collection;
import java.util.Map;
import java.util.Stack;

public class Dumper {
    private static final String NULL_TAG = "null";
    /**
     * Collects every piece of output; toString returns its contents and print sends them to
     * System.out.
     */
    private StringBuilder buf_ = new StringBuilder(64);
    /**
     * Holds the show_value_tag_ value that was in force before each open nestBegin, one entry per
     * unclosed block, so nestEnd can restore it.
     */
    private Stack<Boolean> stack_ = new Stack<Boolean>();
    /**
     * The current nesting depth; indent writes tag_indent_ this many times, and nestBegin and
     * nestEnd change it only outside compact mode.
     */
    private int deep_ = 0;
    protected String tag_name_right_ = " = ";
    protected String tag_complex_begin_ = "{";
    protected String tag_complex_end_ = "}";
    protected String tag_type_left_ = "@";
    protected String tag_type_right_ = " ";
    protected String tag_key_value_ = " : ";
    protected String tag_indent_ = "    ";
    /**
     * These flags are set once in the constructor; compact_ turns newline into a space, turns off
     * indentation and depth changes, and makes valueBegin write =.
     */
    protected boolean compact_;
    protected boolean show_name_;
    protected boolean show_type_;
    protected boolean show_value_;
    protected boolean show_value_tag_;

    public Dumper() {
        this(false, 0);
    }

    public Dumper(boolean compact) {
        this(compact, 0);
    }

    public Dumper(boolean compact, int deep) {
        compact_ = compact;
        if (compact_) {
            show_name_ = true;
            show_type_ = false;
            show_value_ = true;
            show_value_tag_ = true;
        }
        else {
            show_name_ = true;
            show_type_ = true;
            show_value_ = true;
            show_value_tag_ = true;
        }
        deep_ = deep;
    }

    //------------------------- Testing functions ---------------------------
    public static String dump(Dumpable src) {
        Dumper d;
        // Starting at depth 1 indents the top-level fields by one level, e.g. write("a", 1) gives
        // a newline, four spaces, then a = 1.
        d = new Dumper(false, 1);
        src.dump(d);
        return d.toString();
    }

    public static String print(byte v) {
        // Writes an underscore and then two hex digits, the high nibble first, e.g. 0x12 gives
        // _12.
        return "_" + Util.int2hexchar(v >> 4) + Util.int2hexchar(v & 0x0F);
    }

    public static String print(char v) {
        // Printable characters and whitespace pass through unchanged; other characters become _
        // plus two hex digits when their low byte is zero, or else a backslash-u escape built from
        // four hex digits, highest nibble first.
        if (!Character.isWhitespace(v) && (v <= 32 || v >= 127)) {
            if ((v & 0xFF) == 0)
                return print((byte)v);

            StringBuilder buf = new StringBuilder(6);
            buf.append("\\u");
            buf.append(Util.int2hexchar(v >> 12));
            buf.append(Util.int2hexchar(v >> 8));
            buf.append(Util.int2hexchar(v >> 4));
            buf.append(Util.int2hexchar(v >> 0));
            return buf.toString();
        }
        return String.valueOf(v);
    }

    /**
     * General print dispatching on the runtime type of the value
     */
    public static <T> String print(T v) {
        return (new Dumper()).p(v).toString();
    }

    public static String print(String v) {
        return print(v, v.length());
    }

    /**
     * Writes the count in brackets and then the first size characters, e.g. ("hello", 3) gives
     * [3]hel; if size exceeds the string length, substring throws StringIndexOutOfBoundsException.
     */
    public static String print(String v, int size) {
        StringBuilder buf = new StringBuilder(32);
        buf.append("[");
        buf.append(size);
        buf.append("]");
        if (size == v.length())
            buf.append(v);
        else
            buf.append(v.substring(0, size));
        return buf.toString();
    }

    public static String print(boolean v) {
        return v ? "YES" : "NO";
    }

    public static String print(byte[] v) {
        return print(v, v.length);
    }

    /**
     * Writes the same bracketed count, then _ and two hex digits for each of the first size bytes,
     * e.g. {1, 2} with size 2 gives [2]_01_02; size must not exceed v.length.
     */
    public static String print(byte[] v, int size) {
        StringBuilder buf = new StringBuilder(32);
        buf.append("[");
        buf.append(size);
        buf.append("]");
        for (int i = 0; i < size; ++i) {
            buf.append("_");
            buf.append(Util.int2hexchar(v[i] >> 4));
            buf.append(Util.int2hexchar(v[i] & 0x0F));
        }
        return buf.toString();
    }

    public static <T> void show(T v) {
        new Dumper().p(v).print();
    }

    public static <T> void show(String name, T value) {
        new Dumper().show_var(name, value);
    }

    public static <T> void show(String name, T value, boolean compact) {
        new Dumper(compact).show_var(name, value);
    }

    public static void showln() {
        System.out.println();
    }
    //----------------------------------------------------------------

    public boolean compact() {
        return compact_;
    }

    public int deep() {
        return deep_;
    }

    public Dumper enter(Object obj) {
        // Uses the runtime class name of obj as the type tag, so obj must not be null.
        return enter(obj.getClass().getName(), true);
    }

    public Dumper enter(String type) {
        return enter(type, true);
    }

    public Dumper enter(String type, boolean show_value_tag) {
        if (null != type && show_type_)
            tag(tag_type_left_).tag(type).tag(tag_type_right_);
        return nestBegin(show_value_tag);
    }

    public Dumper hexChar(int v) {
        return raw(Util.int2hexchar(v));
    }

    /**
     * Writes v as size bytes in big-endian order, taking the low byte each round and then shifting
     * right by 8, e.g. 0x1234 with size 3 gives the bytes 00 12 34, printed as 0x followed by
     * Util.bytes2hexstr of them.
     */
    public Dumper hexInt(int v, int size) {
        byte[] tmp;

        tmp = new byte[size];
        for (int i = 0; i < size; ++i) {
            tmp[size - i - 1] = (byte)(v & 0xFF);
            v >>= 8;
        }
        raw("0x");
        return raw(Util.bytes2hexstr(tmp));
    }

    /**
     * Starts each field with a line break (a space in compact mode), then adds deep_ copies of
     * tag_indent_ outside compact mode.
     */
    public Dumper indent() {
        newline();
        if (!compact_) {
            for (int i = 0; i < deep_; ++i) {
                tag(tag_indent_);
            }
        }
        return this;
    }

    public Dumper leave() {
        return nestEnd();
    }

    public <N> Dumper name(N name) {
        return name(name, tag_name_right_);
    }

    public <N> Dumper name(N name, String tag) {
        // A null name writes nothing, which is how collection elements print without a label; in
        // compact mode the separator is left out and valueBegin supplies = instead.
        if (null != name && show_name_) {
            out(name);
            if (!compact_)
                tag(tag);
        }
        return this;
    }

    /**
     * Saves the caller's show_value_tag_ before replacing it, so nested blocks with different tag
     * settings unwind correctly.
     */
    public Dumper nestBegin(boolean show_value_tag) {
        stack_.push(show_value_tag_);
        show_value_tag_ = show_value_tag;
        if (show_value_tag_)
            tag(tag_complex_begin_);
        if (!compact_)
            ++deep_;
        return this;
    }

    /**
     * Steps the depth back before indent so the closing brace lines up with the line that opened
     * the block; the brace is written only if this block's tag setting was on, and then the outer
     * setting is popped back. With no open block, Stack.pop throws EmptyStackException.
     */
    public Dumper nestEnd() {
        if (!compact_)
            --deep_;
        indent();
        if (show_value_tag_)
            tag(tag_complex_end_);
        show_value_tag_ = stack_.pop();
        return this;
    }

    public Dumper newline() {
        tag(compact_ ? " " : "\n");
        return this;
    }

    public <T> Dumper out(T v) {
        buf_.append(v);
        return this;
    }

    public Dumper p(byte v) {
        return raw(print(v));
    }

    public Dumper p(char v) {
        return raw(print(v));
    }

    public Dumper p(double v) {
        return out(v);
    }

    public Dumper p(float v) {
        return out(v);
    }

    public Dumper p(int v) {
        return out(v);
    }

    public Dumper p(long v) {
        return out(v);
    }

    public Dumper p(Bytes v) {
        // Null prints as null; otherwise the bytes given by data() and size() go through
        // print(byte[], int).
        return (null == v) ? raw(NULL_TAG) : raw(print(v.data(), v.size()));
    }

    public Dumper p(Istr v) {
        return (null == v) ? raw(NULL_TAG) : p(new Bytes(v));
    }

    public Dumper p(Dumpable v) {
        if (null == v) {
            return raw(NULL_TAG);
        }
        // The Dumpable writes its fields into this same buffer at the current depth.
        v.dump(this);
        return this;
    }

    public Dumper p(Boolean v) {
        return (null == v) ? raw(NULL_TAG) : p(v.booleanValue());
    }

    public Dumper p(Byte v) {
        return (null == v) ? raw(NULL_TAG) : p(v.byteValue());
    }

    public Dumper p(Character v) {
        return (null == v) ? raw(NULL_TAG) : p(v.charValue());
    }

    public Dumper p(Double v) {
        return (null == v) ? raw(NULL_TAG) : p(v.doubleValue());
    }

    public Dumper p(Float v) {
        return (null == v) ? raw(NULL_TAG) : p(v.floatValue());
    }

    public Dumper p(Integer v) {
        return (null == v) ? raw(NULL_TAG) : p(v.intValue());
    }

    public Dumper p(Long v) {
        return (null == v) ? raw(NULL_TAG) : p(v.longValue());
    }

    /**
     * General print dispatching on the runtime type of the value
     */
    public <T> Dumper p(T v) {
        // Checks the runtime type in a fixed order and forwards the value to the matching
        // overload; Dumpable is tested first, so it wins over any later type the object also has.
        if(null == v) {
            return raw(NULL_TAG);
        }
        else if (v instanceof Dumpable) {
            return p((Dumpable)v);
        }
        else if (v instanceof Boolean) {
            return p((Boolean)v);
        }
        else if (v instanceof Character) {
            return p((Character)v);
        }
        else if (v instanceof Byte) {
            return p((Byte)v);
        }
        else if (v instanceof Short) {
            return p((Short)v);
        }
        else if (v instanceof Integer) {
            return p((Integer)v);
        }
        else if (v instanceof Long) {
            return p((Long)v);
        }
        else if (v instanceof Float) {
            return p((Float)v);
        }
        else if (v instanceof Double) {
            return p((Double)v);
        }
        else if (v instanceof String) {
            return p((String)v);
        }
        else if (v instanceof byte[]) {
            return p((byte[])v);
        }
        else if (v instanceof Bytes) {
            return p((Bytes)v);
        }
        else if (v instanceof Istr) {
            return p((Istr)v);
        }
        else {
            // Anything else, including a Collection or Map that reaches here through a generic
            // parameter, is appended with its own toString and not with the p(Collection) or
            // p(Map) layout.
            return out(v);
        }
    }

    public Dumper p(Short v) {
        return (null == v) ? raw(NULL_TAG) : p(v.shortValue());
    }

    public Dumper p(String v) {
        return (null == v) ? raw(NULL_TAG) : raw(print(v));
    }

    public <T> Dumper p(Collection<T> src) {
        if (null == src) {
            return raw(NULL_TAG);
        }

        // Each element goes on its own indented line with no name, inside a block tagged with the
        // collection's class name; an empty collection still writes both braces.
        enter(src.getClass().getName());
        for (T e : src) {
            this.write(null, e);
        }
        return leave();
    }

    public <K, V> Dumper p(Map<K, V> src) {
        if (null == src) {
            return raw(NULL_TAG);
        }

        enter(src.getClass().getName());
        for (Map.Entry<K, V> e : src.entrySet()) {
            // Each entry is written as key : value, with tag_key_value_ in place of the usual name
            // separator; the key is appended through name using its toString.
            this.write(e.getKey(), e.getValue(), tag_key_value_);
        }
        return leave();
    }

    public Dumper p(short v) {
        return out(v);
    }

    public Dumper p(boolean v) {
        return raw(print(v));
    }

    public Dumper p(byte[] v) {
        return (null == v) ? raw(NULL_TAG) : p(new Bytes(v));
    }

    public Dumper p(byte[] v, int size) {
        return (null == v) ? raw(NULL_TAG) : p(new Bytes(v, size));
    }

    public Dumper p(byte[] data, int off, int size) {
        return (null == data) ? raw(NULL_TAG) : p(new Bytes(data, off, size));
    }

    public void print() {
        System.out.print(this);
    }

    public Dumper raw(char v) {
        return out(v);
    }

    public Dumper raw(String v) {
        return (null != v) ? out(v) : this;
    }

    public <T> void show_var(String name, T value) {
        // With a non-empty name this writes name = value and a newline, then prints the whole
        // buffer to System.out; otherwise it writes only the value and the newline.
        if (null != name && name.length() > 0) {
            ((Dumper)(raw(name).raw(tag_name_right_))).p(value).writeln().print();
        }
        else {
            p(value).writeln().print();
        }
    }

    public Dumper tag(char v) {
        return raw(v);
    }

    public Dumper tag(String v) {
        return raw(v);
    }

    public String toString() {
        return buf_.toString();
    }

    public Dumper valueBegin() {
        // Writes = only in compact mode while value tags are on, giving a=1 instead of a = 1.
        if (!(compact_ && show_value_tag_))
            return this;
        return tag("=");
    }

    public Dumper valueEnd() {
        if (!(compact_ && show_value_tag_))
            return this;
        return tag("");
    }

    public <T> Dumper write(T v) {
        return p(v);
    }

    public <N, V> Dumper write(N name, V value) {
        // Every named write follows this order: indent onto a new line, then the name, an optional
        // =, the value, and valueEnd.
        return indent().name(name).valueBegin().p(value).valueEnd();
    }

    public <N, V> Dumper write(N name, V value, String name_tag) {
        return indent().name(name, name_tag).valueBegin().p(value).valueEnd();
    }

    public Dumper write(String name, byte value) {
        return indent().name(name).valueBegin().p(value).valueEnd();
    }

    public Dumper write(String name, char value) {
        return indent().name(name).valueBegin().p(value).valueEnd();
    }

    public Dumper write(String name, double value) {
        return indent().name(name).valueBegin().p(value).valueEnd();
    }

    public Dumper write(String name, float value) {
        return indent().name(name).valueBegin().p(value).valueEnd();
    }

    public Dumper write(String name, int value) {
        return indent().name(name).valueBegin().p(value).valueEnd();
    }

    public Dumper write(String name, long value) {
        return indent().name(name).valueBegin().p(value).valueEnd();
    }

    public Dumper write(String name, Bytes value) {
        return indent().name(name).valueBegin().p(value).valueEnd();
    }

    public Dumper write(String name, Istr value) {
        return indent().name(name).valueBegin().p(value).valueEnd();
    }

    public Dumper write(String name, Dumpable value) {
        return indent().name(name).valueBegin().p(value).valueEnd();
    }

    public Dumper write(String name, Boolean value) {
        return indent().name(name).valueBegin().p(value).valueEnd();
    }

    public Dumper write(String name, Byte value) {
        return indent().name(name).valueBegin().p(value).valueEnd();
    }

    public Dumper write(String name, Character value) {
        return indent().name(name).valueBegin().p(value).valueEnd();
    }

    public Dumper write(String name, Double value) {
        return indent().name(name).valueBegin().p(value).valueEnd();
    }

    public Dumper write(String name, Float value) {
        return indent().name(name).valueBegin().p(value).valueEnd();
    }

    public Dumper write(String name, Integer value) {
        return indent().name(name).valueBegin().p(value).valueEnd();
    }

    public Dumper write(String name, Long value) {
        return indent().name(name).valueBegin().p(value).valueEnd();
    }

    public Dumper write(String name, Short value) {
        return indent().name(name).valueBegin().p(value).valueEnd();
    }

    public Dumper write(String name, String value) {
        return indent().name(name).valueBegin().p(value).valueEnd();
    }

    public <T> Dumper write(String name, Collection<T> value) {
        return indent().name(name).valueBegin().p(value).valueEnd();
    }

    public <K, V> Dumper write(String name, Map<K, V> value) {
        return indent().name(name).valueBegin().p(value).valueEnd();
    }

    public Dumper write(String name, short value) {
        return indent().name(name).valueBegin().p(value).valueEnd();
    }

    public Dumper write(String name, boolean value) {
        return indent().name(name).valueBegin().p(value).valueEnd();
    }

    public Dumper write(String name, byte[] value) {
        return indent().name(name).valueBegin().p(value).valueEnd();
    }

    public Dumper write(String name, byte[] value, int length) {
        return indent().name(name).valueBegin().p(value, length).valueEnd();
    }

    public Dumper write(String name, byte[] value, int off, int length) {
        return indent().name(name).valueBegin().p(value, off, length).valueEnd();
    }

    public Dumper writeAsHex(String name, int value, int size) {
        // Follows the same field layout as write, but the value is hexInt output, e.g. ("id", 255,
        // 2) writes id = 0x followed by the hex of bytes 00 ff.
        return indent().name(name).valueBegin().hexInt(value, size).valueEnd();
    }

    public Dumper writeln() {
        return raw("\n");
    }

    public <T> Dumper writeln(T v) {
        return p(v).writeln();
    }

    public <N, V> Dumper writeln(N name, V value) {
        // Writes the same field as write with a newline after it; outside compact mode, the next
        // write's own line break then leaves an empty line between the two.
        return write(name, value).writeln();
    }

    public <N, V> Dumper writeln(N name, V value, String name_tag) {
        return write(name, value, name_tag).writeln();
    }
}
