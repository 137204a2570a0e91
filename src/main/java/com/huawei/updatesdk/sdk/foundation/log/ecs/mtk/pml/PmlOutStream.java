package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.base.Bytes;
import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.ntv.Unit;

import java.util.Collection;
import java.util.Map;

///////////////////////////////////////////////////////////////////////////
//
// PML OUT_STREAM
//
//	PML output stream class
//
///////////////////////////////////////////////////////////////////////////

public class PmlOutStream {
    /**
     * Null until the first call to unit(), which creates an empty Unit on demand.
     */
    private Unit unit_;

    public PmlOutStream() {
        // Passing two nulls still builds a Unit with null name and type, so unit_ is not null
        // after this constructor.
        this(null, null);
    }

    public PmlOutStream(Unit unit) {
        unit_ = unit;
    }

    public PmlOutStream(String name) {
        this(name, null);
    }

    public PmlOutStream(String name, String type) {
        this(new Unit(name, type));
    }

    //////////////////////////////////////////////////////////
    // basic
    //////////////////////////////////////////////////////////

    /** Get the PML unit at the specified path of the unit backed by this stream */
    public Unit at(String path) {
        // Delegates path resolution to Unit.at; every path-based write below goes through here.
        Unit unit = unit();
        unit = unit.at(path);
        return unit;
    }

    public void encode(StringBuilder out, boolean formatted, String encoding) {
        unit().encode(out, formatted, encoding);
    }

    public void name(String name) {
        unit().name(name);
    }

    public String toFormattedPml() {
        return unit().toFormattedPml();
    }

    public String toPml() {
        return unit().toPml();
    }

    public String toString() {
        return unit().toString();
    }

    public void type(String type) {
        unit().type(type);
    }

    /**
     * Every accessor uses this lazy getter, so a stream built with a null Unit never throws on
     * first use.
     */
    public Unit unit() {
        if (unit_ == null)
            unit_ = new Unit();
        return unit_;
    }

    //////////////////////////////////////////////////////////
    // simple write (non-path)
    //////////////////////////////////////////////////////////

    public void write(Bytes value) {
        unit().write(value);
    }

    /**
     * Write specified PML codec data object into stream
     */
    public void write(PmlCodecInterface value) {
        unit().write(value);
    }

    /**
     * Write specified boolean value to stream
     */
    public void write(Boolean value) {
        unit().write(value);
    }

    /**
     * Write specified byte value to stream
     */
    public void write(Byte value) {
        unit().write(value);
    }

    /**
     * Write specified character value to stream
     */
    public void write(Character value) {
        unit().write(value);
    }

    /**
     * Write specified double value to stream
     */
    public void write(Double value) {
        unit().write(value);
    }

    /**
     * Write specified float value to stream
     */
    public void write(Float value) {
        unit().write(value);
    }

    /**
     * Write specified integer value to stream
     */
    public void write(Integer value) {
        unit().write(value);
    }

    /**
     * Write specified long value to stream
     */
    public void write(Long value) {
        unit().write(value);
    }

    /**
     * Convert the specified Java object into PML stream, and write to the unit backed by this stream
     */
    public <T> void write(T value) {
        // Generic fallback for objects that match none of the typed overloads; Unit decides how to
        // convert them.
        unit().write(value);
    }

    /**
     * Write specified short value to stream
     */
    public void write(Short value) {
        unit().write(value);
    }

    /**
     * Write specified string value to stream
     */
    public void write(String value) {
        unit().write(value);
    }

    //////////////////////////////////////////////////////////
    // write with path
    //////////////////////////////////////////////////////////

    public void write(String path, Bytes bytes) {
        // Each path-based write skips a null value, so no unit is resolved at that path and
        // nothing is written for it.
        if (bytes != null)
            at(path).write(bytes);
    }

    public void write(String path, PmlCodecInterface value) {
        if (value != null)
            at(path).write(value);
    }

    public void write(String path, Boolean value) {
        if (value != null)
            at(path).write(value);
    }

    public void write(String path, Byte value) {
        if (value != null)
            at(path).write(value);
    }

    public void write(String path, Character value) {
        if (value != null)
            at(path).write(value);
    }

    public void write(String path, Double value) {
        if (value != null)
            at(path).write(value);
    }

    public void write(String path, Float value) {
        if (value != null)
            at(path).write(value);
    }

    public void write(String path, Integer value) {
        if (value != null)
            at(path).write(value);
    }

    public void write(String path, Long value) {
        if (value != null)
            at(path).write(value);
    }

    /**
     * Also guards against null, so a null of any type leaves the path untouched rather than
     * writing an empty value.
     */
    public <T> void write(String path, T value) {
        if (value != null)
            at(path).write(value);
    }

    public void write(String path, Short value) {
        if (value != null)
            at(path).write(value);
    }

    public void write(String path, String value) {
        if (value != null)
            at(path).write(value);
    }

    /**
     * Collections and maps follow the same null rule; an empty but non-null container is still
     * written.
     */
    public <T> void write(String path, Collection<T> value) {
        if (value != null)
            at(path).write(value);
    }

    public <K, V> void write(String path, Map<K, V> value) {
        if (value != null)
            at(path).write(value);
    }

    public void write(String path, byte[] value) {
        if (value != null)
            at(path).write(value);
    }

    //////////////////////////////////////////////////////////
    // container
    //////////////////////////////////////////////////////////

    /**
     * Write specified collection to the unit backed by this stream
     */
    public <T> void write(Collection<T> collection) {
        // Unlike the path forms, the non-path container writes pass null straight to Unit without
        // a check.
        unit().write(collection);
    }

    /**
     * Write specified map to the unit backed by this stream
     */
    public <K, V> void write(Map<K, V> map) {
        unit().write(map);
    }

    /**
     * Write specified byte array to the unit backed by this stream
     */
    public void write(byte[] array) {
        unit().write(array);
    }
}
