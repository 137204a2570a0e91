/*
 * Pools reusable objects of one class in a thread-safe queue: get hands out a pooled object or
 * creates a new one, and put returns an object for later reuse.
 */
package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.util;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.log.Logger;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ObjectRecycleBox <E> {
    private ConcurrentLinkedQueue<E> queue = new ConcurrentLinkedQueue<E>();
    private Class<E> elementType;

    public ObjectRecycleBox(Class<E> elementType) {
        this.elementType = elementType;
    }

    public void close() {
        queue.clear();
    }

    //Get one free object(empty object)
    public E get() {
        E v = queue.poll();
        if (null == v) {
            try {
                // Needs an accessible no-argument constructor; if creation fails, the error is
                // logged and null is returned.
                v = elementType.newInstance();
            }
            catch (InstantiationException e) {
                Logger.beginError().p(e).end();
            }
            catch (IllegalAccessException e) {
                Logger.beginError().p(e).end();
            }
        }
        return v;
    }

    //Put one free object with empty value
    public void put(E v) {
        // Objects are stored as given, with no reset; ConcurrentLinkedQueue rejects null, so
        // put(null) throws NullPointerException.
        queue.offer(v);
    }
}
