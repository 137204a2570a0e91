/*
 * Holds a long counter whose reads and updates are all synchronized on the instance, so concurrent
 * changes apply one at a time.
 */
package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.util;

public class Atomic {
    private long value;

    /**
     * Init with value 0
     */
    public Atomic() {
        this(0);
    }

    public Atomic(long v) {
        value = v;
    }

    /**
     * add, sub, inc and dec all return the value as it is after the change.
     */
    public synchronized long add(long v) {
        value += v;
        return value;
    }

    public synchronized long dec() {
        return --value;
    }

    public synchronized long get() {
        return value;
    }

    public synchronized long inc() {
        return ++value;
    }

    public synchronized void set(long v) {
        value = v;
    }

    public synchronized long sub(long v) {
        value -= v;
        return value;
    }
}
