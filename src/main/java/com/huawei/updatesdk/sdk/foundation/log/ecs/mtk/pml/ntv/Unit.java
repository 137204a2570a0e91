/*
 * A tree node for a text markup format. Each node has an optional name, an optional type and a
 * value that is either one leaf string (ValueString) or an ordered list of child nodes
 * (ValueList). Constructors and the typed write methods turn Java values into that string or into
 * children. The read methods parse the string back, falling back to a default, while get, at and
 * add navigate and grow the tree. encode walks the tree recursively to produce name:type(value)
 * text, escaping leaf strings through PML.escape. The shared NULL instance stands for a missing
 * node, so lookups can be chained without Java null checks.
 */
package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.ntv;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.base.Bytes;
import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.CodecException;
import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.PML;
import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.PmlCodecInterface;
import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.PmlOutStream;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class Unit {
    /**
     * Sentinel that get returns for a missing child. is_null compares identity against this
     * instance, and each read method returns its default for it.
     */
    public static final Unit NULL = new Unit();
    private String name_;
    private String type_;
    /**
     * Holds null (no value), a ValueString leaf or a ValueList of children. encode and get cast on
     * the result of simple(), so simple() true must mean ValueString and false must mean
     * ValueList.
     */
    private ValueBase value_;

    public Unit() {
    }

    public Unit(String name) {
        this(name, null);
    }

    public Unit(String name, String type) {
        this(name, type, (ValueBase) null);
    }

    public Unit(String name, String type, ValueBase value) {
        this.name_ = name;
        this.type_ = type;
        this.value_ = value;
    }

    /**
     * Typed constructors set the name and type first, then hand the value to the matching write
     * overload. The value ends up as encoded text, or as children for codec objects, collections
     * and maps.
     */
    public Unit(String name, String type, Bytes value) {
        this(name, type);
        write(value);
    }

    public Unit(String name, String type, PmlCodecInterface value) {
        this(name, type);
        write(value);
    }

    public Unit(String name, String type, Boolean value) {
        this(name, type);
        write(value);
    }

    public Unit(String name, String type, Character value) {
        this(name, type);
        write(value);
    }

    public Unit(String name, String type, Byte value) {
        this(name, type);
        write(value);
    }

    public Unit(String name, String type, Short value) {
        this(name, type);
        write(value);
    }

    public Unit(String name, String type, Integer value) {
        this(name, type);
        write(value);
    }

    public Unit(String name, String type, Long value) {
        this(name, type);
        write(value);
    }

    public Unit(String name, String type, Float value) {
        this(name, type);
        write(value);
    }

    public Unit(String name, String type, Double value) {
        this(name, type);
        write(value);
    }

    public Unit(String name, String type, String value) {
        this(name, type);
        write(value);
    }

    /**
     * Each element becomes an unnamed child of the new unit.
     */
    public <T> Unit(String name, String type, Collection<T> value) {
        this(name, type);
        write(value);
    }

    /**
     * write(Map) sets the type to "map", so the type passed here is replaced; new Unit("m", "t",
     * map) ends with type "map".
     */
    public <K, V> Unit(String name, String type, Map<K, V> value) {
        this(name, type);
        write((Map) value);
    }

    public Unit(String name, String type, byte[] value) {
        this(name, type);
        write(value);
    }

    /**
     * Identity test only: a fresh new Unit() with no fields set is not NULL.
     */
    public boolean is_null() {
        return this == NULL;
    }

    /**
     * Writes the name, then ':' and the type when present, then the value inside parentheses. A
     * leaf string is escaped and written inline. For a list, each child is prefixed by the indent,
     * and format adds four spaces per nesting level. Worked example: toFormattedPml passes "\n
     * ", so a root a with an empty child b gives "a(", then "\n        b()", then "\n    )".
     */
    public void encode(StringBuilder sb, boolean format, String indent) {
        if (!nameIsEmpty()) {
            sb.append(this.name_);
        }
        if (!typeIsEmpty()) {
            sb.append(':');
            sb.append(this.type_);
        }
        sb.append('(');
        if (this.value_ != null) {
            String indentNew = indent;
            // The result of simple() decides which cast below is applied.
            if (this.value_.simple()) {
                ValueString v = (ValueString) this.value_;
                if (!v.empty()) {
                    sb.append(PML.escape(v.data()));
                }
            } else {
                if (format) {
                    indentNew = indentNew + "    ";
                }
                for (Unit u : ((ValueList) this.value_).data()) {
                    sb.append(indentNew);
                    u.encode(sb, format, indentNew);
                }
            }
            // Leaves and empty lists close on the same line; only a non-empty list puts the
            // parent's indent before ')'.
            if (!(this.value_.empty() || this.value_.simple())) {
                sb.append(indent);
            }
        }
        sb.append(')');
    }

    public String name() {
        return this.name_;
    }

    public Unit name(String name) {
        this.name_ = name;
        return this;
    }

    public boolean nameIsEmpty() {
        return this.name_ == null || this.name_.length() == 0;
    }

    public String type() {
        return this.type_;
    }

    public Unit type(String type) {
        this.type_ = type;
        return this;
    }

    public boolean typeIsEmpty() {
        return this.type_ == null || this.type_.length() == 0;
    }

    public ValueBase value() {
        return this.value_;
    }

    public Unit value(ValueBase value) {
        this.value_ = value;
        return this;
    }

    public Unit value(String text) {
        this.value_ = new ValueString(text);
        return this;
    }

    /**
     * Gives null when the value is missing or is a child list, so callers cannot tell those two
     * cases apart here.
     */
    public String valueString() {
        ValueString v = null;
        if (value() instanceof ValueString) {
            v = (ValueString) value();
        }
        if (v == null) {
            return null;
        }
        return v.data();
    }

    /**
     * True for no value, a zero-length or null leaf string, or a list with no children.
     */
    public boolean valueIsEmpty() {
        return this.value_ == null || this.value_.empty();
    }

    public boolean valueIsSimple() {
        return this.value_ != null && this.value_.simple();
    }

    /**
     * True for any list value, including an empty one.
     */
    public boolean valueIsList() {
        return this.value_ != null && !this.value_.simple();
    }

    public boolean valueIsNull() {
        return this.value_ == null;
    }

    /**
     * Returns null, not an empty list, when the value is a leaf, missing or an empty list;
     * otherwise it returns the live backing list.
     */
    public List<Unit> children() {
        if (!(value() instanceof ValueList)) {
            return null;
        }
        ValueList v = (ValueList) value();
        if (v == null || v.empty()) {
            return null;
        }
        return v.data();
    }

    /**
     * Looks a direct child up through the list's name index. It returns NULL rather than Java null
     * when this node is NULL, holds no list or has no such child, so chains like
     * u.get("a").get("b").read(0) yield 0 for a missing path. With duplicate names the last child
     * added is found.
     */
    public Unit get(String name) {
        if (is_null()) {
            return NULL;
        }
        if (this.value_ == null || this.value_.simple()) {
            return NULL;
        }
        Unit u = ((ValueList) this.value_).get(name);
        if (u == null) {
            return NULL;
        }
        return u;
    }

    /**
     * Get-or-create: when no child has this name, a new empty child with that name is appended and
     * returned. write(Map) relies on this so each key maps to one child.
     */
    public Unit at(String name) {
        Unit u = get(name);
        if (u == null || u == NULL) {
            u = new Unit(name);
            add(u);
        }
        return u;
    }

    // Boxed primitive types have no no-arg constructor, so they get a zero value instead.
    public static <T> T create(T defaultValue, Class<? extends T> type) throws CodecException {
        // A non-null default wins and nothing is constructed; a null type yields null. Only
        // InstantiationException leads to the boxed-zero fallback, and a type missing from that
        // chain raises CodecException naming the class.
        if (defaultValue != null) {
            return defaultValue;
        }
        if (type == null) {
            return null;
        }
        try {
            return type.newInstance();
        } catch (InstantiationException e) {
            if (type.getName().equals("java.lang.Boolean")) {
                return type.cast(Boolean.FALSE);
            } else if (type.getName().equals("java.lang.Character")) {
                return type.cast('\0');
            } else if (type.getName().equals("java.lang.Byte")) {
                return type.cast((byte) 0);
            } else {
                if (type.getName().equals("java.lang.Short")) {
                    return type.cast((short) 0);
                } else if (type.getName().equals("java.lang.Integer")) {
                    return type.cast(0);
                } else {
                    if (type.getName().equals("java.lang.Long")) {
                        return type.cast(0L);
                    } else if (type.getName().equals("java.lang.Float")) {
                        return type.cast(Float.valueOf(0.0f));
                    } else if (type.getName().equals("java.lang.Double")) {
                        return type.cast(Double.valueOf(0.0d));
                    } else {
                        throw new CodecException("creating unsupported type = " + type.getName());
                    }
                }
            }
        } catch (IllegalAccessException e2) {
            throw new CodecException(e2.toString());
        }
    }

    /**
     * Turns this node into a list before appending. No value becomes an empty list, and a
     * non-empty leaf string is kept by moving it into an unnamed, untyped first child. Example: a
     * unit holding "x" after add(b) has children [(x), b].
     */
    public Unit add(Unit unit) {
        if (this.value_ == null) {
            this.value_ = new ValueList();
        }
        if (this.value_.simple()) {
            ValueList v = new ValueList();
            if (!valueIsEmpty()) {
                v.add(new Unit(null, null, this.value_));
            }
            this.value_ = v;
        }
        ((ValueList) this.value_).add(unit);
        return this;
    }

    /**
     * Convenience overloads build a child with the matching typed constructor and append it. The
     * two-argument forms pass a null type.
     */
    public Unit add(String name, String type, PmlCodecInterface value) {
        return add(new Unit(name, type, value));
    }

    public Unit add(String name, PmlCodecInterface value) {
        return add(name, null, value);
    }

    public Unit add(String name, String type, Bytes value) {
        return add(new Unit(name, type, value));
    }

    public Unit add(String name, Bytes value) {
        return add(name, null, value);
    }

    public Unit add(String name, String type, ValueBase value) {
        return add(new Unit(name, type, value));
    }

    public Unit add(String name, ValueBase value) {
        return add(name, null, value);
    }

    public Unit add(String name, String type, Boolean value) {
        return add(new Unit(name, type, value));
    }

    public Unit add(String name, Boolean value) {
        return add(name, null, value);
    }

    public Unit add(String name, String type, Character value) {
        return add(new Unit(name, type, value));
    }

    public Unit add(String name, Character value) {
        return add(name, null, value);
    }

    public Unit add(String name, String type, Byte value) {
        return add(new Unit(name, type, value));
    }

    public Unit add(String name, Byte value) {
        return add(name, null, value);
    }

    public Unit add(String name, String type, Short value) {
        return add(new Unit(name, type, value));
    }

    public Unit add(String name, Short value) {
        return add(name, null, value);
    }

    public Unit add(String name, String type, Integer value) {
        return add(new Unit(name, type, value));
    }

    public Unit add(String name, Integer value) {
        return add(name, null, value);
    }

    public Unit add(String name, String type, Long value) {
        return add(new Unit(name, type, value));
    }

    public Unit add(String name, Long value) {
        return add(name, null, value);
    }

    public Unit add(String name, String type, Float value) {
        return add(new Unit(name, type, value));
    }

    public Unit add(String name, Float value) {
        return add(name, null, value);
    }

    public Unit add(String name, String type, Double value) {
        return add(new Unit(name, type, value));
    }

    public Unit add(String name, Double value) {
        return add(name, null, value);
    }

    public Unit add(String name, String type, String value) {
        return add(new Unit(name, type, value));
    }

    public Unit add(String name, String value) {
        return add(name, null, value);
    }

    public <T> Unit add(String name, String type, Collection<T> value) {
        return add(new Unit(name, type, (Collection) value));
    }

    public <T> Unit add(String name, Collection<T> value) {
        return add(name, null, (Collection) value);
    }

    public <K, V> Unit add(String name, String type, Map<K, V> value) {
        return add(new Unit(name, type, (Map) value));
    }

    public <K, V> Unit add(String name, Map<K, V> value) {
        return add(name, null, (Map) value);
    }

    public Unit add(String name, String type, byte[] value) {
        return add(new Unit(name, type, value));
    }

    public Unit add(String name, byte[] value) {
        return add(name, null, value);
    }

    /**
     * Converts a map key read back as text into the key class. create supplies a sample (the
     * default, a new instance or a boxed zero), and the sample's runtime class picks the parser.
     * Example: type Integer gives the sample 0, so "42" becomes 42. Unparseable numbers throw
     * NumberFormatException, and for Character only the first char is used, so an empty string
     * throws.
     */
    public static <K> K readKey(K defaultKey, String keyStr, Class<? extends K> type) throws CodecException {
        K dk = create(defaultKey, type);
        if (dk instanceof String) {
            return type.cast(keyStr);
        } else if (dk instanceof Double) {
            return type.cast(Double.valueOf(keyStr));
        } else if (dk instanceof Float) {
            return type.cast(Float.valueOf(keyStr));
        } else if (dk instanceof Long) {
            return type.cast(Long.valueOf(keyStr));
        } else if (dk instanceof Integer) {
            return type.cast(Integer.valueOf(keyStr));
        } else if (dk instanceof Short) {
            return type.cast(Short.valueOf(keyStr));
        } else if (dk instanceof Byte) {
            return type.cast(Byte.valueOf(keyStr));
        } else if (dk instanceof Character) {
            return type.cast(Character.valueOf(keyStr.charAt(0)));
        } else {
            throw new CodecException("unsupported key type = " + type.getName());
        }
    }

    /**
     * The default is returned only for NULL; unlike the other boxed reads, a node without a leaf
     * string yields FALSE instead of null.
     */
    public Boolean read(Boolean defaultValue) throws CodecException {
        if (is_null()) {
            return defaultValue;
        }
        String valueStr = valueString();
        if (valueStr == null) {
            return Boolean.FALSE;
        }
        return BooleanValue.decode(valueStr);
    }

    /**
     * The default applies only to the NULL node. An existing node without a leaf string (no value
     * or a list) gives null; otherwise the text is parsed by CharacterValue.
     */
    public Character read(Character defaultValue) throws CodecException {
        if (is_null()) {
            return defaultValue;
        }
        String valueStr = valueString();
        if (valueStr == null) {
            return null;
        }
        return CharacterValue.decode(valueStr);
    }

    /**
     * Primitive forms delegate to the boxed read. Because a primitive cannot hold null, a null
     * result becomes a CodecException rather than the default.
     */
    public char read(char defaultValue) throws CodecException {
        if (is_null()) {
            return defaultValue;
        }
        Character c = read(Character.valueOf(defaultValue));
        if (c != null) {
            return c.charValue();
        }
        throw new CodecException("empty char value");
    }

    public Byte read(Byte defaultValue) throws CodecException {
        if (is_null()) {
            return defaultValue;
        }
        String valueStr = valueString();
        if (valueStr == null) {
            return null;
        }
        return ByteValue.decode(valueStr);
    }

    public byte read(byte defaultValue) throws CodecException {
        if (is_null()) {
            return defaultValue;
        }
        Byte b = read(Byte.valueOf(defaultValue));
        if (b != null) {
            return b.byteValue();
        }
        throw new CodecException("empty byte value");
    }

    public Short read(Short defaultValue) throws CodecException {
        if (is_null()) {
            return defaultValue;
        }
        String valueStr = valueString();
        if (valueStr == null) {
            return null;
        }
        return ShortValue.decode(valueStr);
    }

    public short read(short defaultValue) throws CodecException {
        if (is_null()) {
            return defaultValue;
        }
        Short s = read(Short.valueOf(defaultValue));
        if (s != null) {
            return s.shortValue();
        }
        throw new CodecException("empty short value");
    }

    public Integer read(Integer defaultValue) throws CodecException {
        if (is_null()) {
            return defaultValue;
        }
        String valueStr = valueString();
        if (valueStr == null) {
            return null;
        }
        return IntegerValue.decode(valueStr);
    }

    /**
     * Example: a present node whose value is a child list makes read(5) throw "empty int value",
     * while read(5) on NULL returns 5.
     */
    public int read(int defaultValue) throws CodecException {
        if (is_null()) {
            return defaultValue;
        }
        Integer i = read(Integer.valueOf(defaultValue));
        if (i != null) {
            return i.intValue();
        }
        throw new CodecException("empty int value");
    }

    public Long read(Long defaultValue) throws CodecException {
        if (is_null()) {
            return defaultValue;
        }
        String valueStr = valueString();
        if (valueStr == null) {
            return null;
        }
        return LongValue.decode(valueStr);
    }

    public long read(long defaultValue) throws CodecException {
        if (is_null()) {
            return defaultValue;
        }
        Long l = read(Long.valueOf(defaultValue));
        if (l != null) {
            return l.longValue();
        }
        throw new CodecException("empty long value");
    }

    public Float read(Float defaultValue) throws CodecException {
        if (is_null()) {
            return defaultValue;
        }
        String valueStr = valueString();
        if (valueStr == null) {
            return null;
        }
        return FloatValue.decode(valueStr);
    }

    public float read(float defaultValue) throws CodecException {
        if (is_null()) {
            return defaultValue;
        }
        Float f = read(Float.valueOf(defaultValue));
        if (f != null) {
            return f.floatValue();
        }
        throw new CodecException("empty float value");
    }

    public Double read(Double defaultValue) throws CodecException {
        if (is_null()) {
            return defaultValue;
        }
        String valueStr = valueString();
        if (valueStr == null) {
            return null;
        }
        return DoubleValue.decode(valueStr);
    }

    public double read(double defaultValue) throws CodecException {
        if (is_null()) {
            return defaultValue;
        }
        Double d = read(Double.valueOf(defaultValue));
        if (d != null) {
            return d.doubleValue();
        }
        throw new CodecException("empty double value");
    }

    public Bytes read(Bytes defaultValue) throws CodecException {
        if (is_null()) {
            return defaultValue;
        }
        String valueStr = valueString();
        if (valueStr == null) {
            return null;
        }
        return BytesValue.decode(valueStr);
    }

    /**
     * Unlike the other reads, this passes the node itself and the default to StringValue.decode
     * instead of the extracted text.
     */
    public String read(String defaultValue) {
        if (is_null()) {
            return defaultValue;
        }
        String valueStr = valueString();
        if (valueStr == null) {
            return null;
        }
        return StringValue.decode(this, defaultValue);
    }

    /**
     * Decodes to Bytes first and then takes the raw array; a null at either step gives null.
     */
    public byte[] read(byte[] defaultValue) throws CodecException {
        if (is_null()) {
            return defaultValue;
        }
        String valueStr = valueString();
        if (valueStr == null) {
            return null;
        }
        Bytes b = BytesValue.decode(valueStr);
        if (b == null) {
            return null;
        }
        return b.getBytes();
    }

    /**
     * Runtime dispatch for values whose static type is unknown, such as collection elements and
     * map values. Known types go to their own overloads, null writes nothing, and anything else is
     * stored as its toString() text. Collections and maps are not matched here, so a nested list
     * element is written as its toString() text, not as children.
     */
    public <T> void write(T value) {
        if (value != null) {
            if (value instanceof PmlCodecInterface) {
                write((PmlCodecInterface) value);
            } else if (value instanceof Boolean) {
                write((Boolean) value);
            } else if (value instanceof Character) {
                write((Character) value);
            } else if (value instanceof Byte) {
                write((Byte) value);
            } else if (value instanceof Short) {
                write((Short) value);
            } else if (value instanceof Integer) {
                write((Integer) value);
            } else if (value instanceof Long) {
                write((Long) value);
            } else if (value instanceof Float) {
                write((Float) value);
            } else if (value instanceof Double) {
                write((Double) value);
            } else if (value instanceof String) {
                write((String) value);
            } else if (value instanceof Bytes) {
                write((Bytes) value);
            } else if (value instanceof byte[]) {
                write((byte[]) value);
            } else {
                write(value.toString());
            }
        }
    }

    /**
     * The object encodes itself through a PmlOutStream built over this unit; a null value leaves
     * the unit unchanged.
     */
    public void write(PmlCodecInterface value) {
        if (value != null) {
            value.encode(new PmlOutStream(this));
        }
    }

    /**
     * Scalar writes replace the whole value with the encoded text via value(String), discarding
     * any existing children.
     */
    public Unit write(Boolean value) {
        return value(BooleanValue.encode(value));
    }

    public Unit write(Character value) {
        return value(CharacterValue.encode(value));
    }

    public Unit write(Byte value) {
        return value(ByteValue.encode(value));
    }

    public Unit write(Short value) {
        return value(ShortValue.encode(value));
    }

    public Unit write(Integer value) {
        return value(IntegerValue.encode(value));
    }

    public Unit write(Long value) {
        return value(LongValue.encode(value));
    }

    public Unit write(Float value) {
        return value(FloatValue.encode(value));
    }

    public Unit write(Double value) {
        return value(DoubleValue.encode(value));
    }

    /**
     * String is the one scalar whose encoder receives the unit itself, and its return value is
     * handed back to the caller.
     */
    public Unit write(String value) {
        return StringValue.encode(value, this);
    }

    public Unit write(Bytes value) {
        return value(BytesValue.encode(value));
    }

    public Unit write(byte[] value) {
        return value(BytesValue.encode(value));
    }

    /**
     * Each element becomes an unnamed child appended after the existing children; add first moves
     * a non-empty leaf into a leading child. The (Object) cast sends each element through the
     * runtime dispatch in write(T).
     */
    public <T> void write(Collection<T> value) {
        if (value != null) {
            for (T v : value) {
                Unit u = new Unit();
                u.write((Object) v);
                add(u);
            }
        }
    }

    /**
     * Stores each entry as a child named by the key's toString(). Because at reuses an existing
     * child with that name, writing a key twice overwrites a scalar value in place. A null key
     * makes toString() throw NullPointerException.
     */
    public <K, V> void write(Map<K, V> m) {
        type("map");
        if (m != null) {
            for (Map.Entry<K, V> entry : m.entrySet()) {
                at(entry.getKey().toString()).write(entry.getValue());
            }
        }
    }

    /**
     * Seeding the indent with a newline puts each child on its own line. The root's children get
     * eight spaces, since encode adds four to the four given here. toString uses this form.
     */
    public String toFormattedPml() {
        StringBuilder sb = new StringBuilder(64);
        encode(sb, true, "\n    ");
        return sb.toString();
    }

    /**
     * Compact form without line breaks: a root a with an empty child b gives a(b()).
     */
    public String toPml() {
        StringBuilder sb = new StringBuilder(64);
        encode(sb, false, "");
        return sb.toString();
    }

    public String toString() {
        return toFormattedPml();
    }
}
