package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.util;

import java.lang.reflect.Array;
import java.util.concurrent.TimeUnit;

/**
 * Circle queue(not lost element, just push the old to other end)
 */
public class CircleBuffer<E> {
    /**
     * One slot stays unused so that putPtr == getPtr always means empty, never full.
     */
    private E[] buffer;     //storing data
    private int getPtr = 0; //head ptr
    private int putPtr = 0; //tail ptr
    private Class<E> elementType;

    public CircleBuffer(Class<E> elementType) {
        this(elementType, 1024);
    }

    /**
     * A non-positive size becomes 1; with one slot, full() holds from the start, so the first
     * offer doubles it.
     */
    public CircleBuffer(Class<E> elementType, int msize) {
        this.elementType = elementType;
        if (msize <= 0)
            msize = 1;
        buffer = (E[]) Array.newInstance(this.elementType, msize);
    }

    /**
     * Append get ptr
     */
    private void addGetPtr() {
        // Wraps to 0 on reaching the array length, so the pointer stays in [0, maxSize()).
        if (++getPtr >= maxSize()) {
            getPtr = 0;
        }
    }

    /**
     * Append put ptr
     */
    private void addPutPtr() {
        if (++putPtr >= maxSize()) {
            putPtr = 0;
        }
    }

    /**
     * Test if is empty
     */
    private boolean empty() {
        return size() == 0;
    }

    /**
     * Test if is full
     */
    private boolean full() {
        // Full at length - 1 elements, e.g. 1023 of 1024, because of the reserved empty slot.
        return size() == maxSize() - 1;
    }

    /**
     * Get maximum accessible datas
     */
    private int maxSize() {
        return buffer.length;
    }

    /**
     * Resize this array(double size)
     */
    private void resize() {
        int msize = maxSize();
        Object[] nbuffer = (Object[]) Array.newInstance(elementType, msize << 1);
        System.arraycopy(buffer, 0, nbuffer, 0, msize);
        if (putPtr < getPtr) {
            System.arraycopy(buffer, 0, nbuffer, msize, putPtr);
            putPtr += msize;
        }
        buffer = (E[]) nbuffer;
    }

    /**
     * Get current available data
     */
    private int size() {
        // With putPtr behind getPtr after wrapping, e.g. put 2, get 1020 of 1024: 2 - 1020 + 1024
        // = 6.
        int diff = putPtr - getPtr;
        return (diff < 0) ? diff + maxSize() : diff;
    }

    /**
     * Clear this queue
     */
    public synchronized void clear() {
        putPtr = getPtr = 0;
    }

    /**
     * Add a new element, resize us if full
     */
    public synchronized void offer(E v) {
        // Resize if full
        if (full()) {
            resize();
        }
        // Add element
        buffer[putPtr] = v;
        addPutPtr();
        // Wakes threads blocked in peek or poll waiting for an element.
        notifyAll();
    }

    /**
     * View the head element(waiting until timeout if empty)
     */
    public synchronized E peek(long timeout, TimeUnit unit) {
        // Wait if empty initial
        if (empty()) {
            try {
                // Waits once; a timeout of 0 waits with no time limit, and an interrupt is
                // swallowed and the empty check below decides.
                this.wait(unit.toMillis(timeout));
            }
            catch (InterruptedException e) {
            }
            if (empty())
                return null;
        }

        //Keep the head element
        return buffer[getPtr];
    }

    /**
     * Get head, wait if empty
     * @return: The removed element
     */
    public synchronized E poll(long timeout, TimeUnit unit) {
        // Wait if empty initial
        if (empty()) {
            try {
                this.wait(unit.toMillis(timeout));
            }
            catch (InterruptedException e) {
            }
            if (empty())
                return null;
        }

        // Get element and remove it
        E v = buffer[getPtr];
        addGetPtr();
        return v;
    }

    /**
     * Remove head element
     */
    public synchronized void removeHead() {
        // Does not check for empty, so on an empty queue it moves getPtr past putPtr and the size
        // becomes length - 1.
        addGetPtr();
    }

    /**
     * Remove head if the element given
     */
    public synchronized void removeHeadIfEqual(E v) {
        // Compares by identity, not equals.
        if (buffer[getPtr] == v)
            addGetPtr();
    }

    /**
     * Round head to tail
     */
    public synchronized void round() {
        // If empty, no need to do
        if (empty())
            return;

        // Moves the head to the tail; size is unchanged, so no resize is needed.
        E v = buffer[getPtr];
        addGetPtr();
        buffer[putPtr] = v;
        addPutPtr();
    }

    public synchronized void roundIfEqual(E v) {
        if (empty() || v != buffer[getPtr])
            return;

        addGetPtr();
        buffer[putPtr] = v;
        addPutPtr();
    }
}
