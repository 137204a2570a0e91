/*
 * Map from long keys to values kept in two parallel arrays sorted by key, searched by binary
 * search over the first size slots. Removal only marks a slot with the DELETED sentinel and sets
 * garbage; compact later squeezes live entries together, and size, keyAt and valueAt run it first
 * so their indexes count live entries only. put reuses a deleted slot when the new key lands on
 * it, and put and append grow the arrays when they are full.
 */
package unnamed;

public class LongSparseMap<E> implements Cloneable {

    /**
     * Sentinel compared by identity, so a stored null stays distinct from a removed entry.
     */
    private static final Object DELETED = new Object();
    /**
     * True while some slot below size holds DELETED; size counts those slots too until compact
     * runs.
     */
    private boolean garbage = false;
    private long[] keys;
    private int size;

    private Object[] values;

    public LongSparseMap() {
        this(10);
    }

    /**
     * @deprecated Use {@link #delete(long)}
     */
    @Deprecated
    public void remove(long key) {
        delete(key);
    }

    public E get(long key) {
        return getOrDefault(key, null);
    }

    public void delete(long key) {
        int binarySearch = ArrayUtils.binarySearch(this.keys, this.size, key);
        // Deleting an absent or already deleted key changes nothing and leaves garbage as it was.
        if (binarySearch >= 0 && this.values[binarySearch] != DELETED) {
            this.values[binarySearch] = DELETED;
            this.garbage = true;
        }
    }

    @Override
    public String toString() {
        // size() compacts first, so the loop walks only live entries and index i matches keyAt and
        // valueAt.
        if (size() <= 0) {
            return "{}";
        }
        StringBuilder stringBuilder = new StringBuilder(this.size * 28);
        stringBuilder.append('{');
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(keyAt(i));
            stringBuilder.append('=');
            E valueAt = valueAt(i);
            if (valueAt != this) {
                stringBuilder.append(valueAt);
            } else {
                stringBuilder.append("(this Map)");
            }
        }
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    public LongSparseMap(int initialCapacity) {
        // Capacity 0 shares the ArrayUtils empty arrays instead of allocating new ones.
        if (initialCapacity == 0) {
            this.keys = ArrayUtils.EMPTY_LONGS;
            this.values = ArrayUtils.EMPTY_OBJECTS;
        } else {
            initialCapacity = ArrayUtils.idealSize(initialCapacity);
            this.keys = new long[initialCapacity];
            this.values = new Object[initialCapacity];
        }
    }

    public long keyAt(int index) {
        if (this.garbage) {
            compact();
        }
        return this.keys[index];
    }

    public E getOrDefault(long key, E valueIfKeyNotFound) {
        int binarySearch = ArrayUtils.binarySearch(this.keys, this.size, key);
        if (binarySearch >= 0) {
            Object[] valueArray = this.values;
            // A deleted but not yet compacted key is still found by the search, so the sentinel
            // check sends it to the default.
            if (valueArray[binarySearch] != DELETED) {
                return (E)valueArray[binarySearch];
            }
        }
        return valueIfKeyNotFound;
    }

    @Override
    public LongSparseMap<E> clone() {
        try {
            // The arrays are copied, so structural changes to one map do not touch the other, but
            // the stored values themselves are shared.
            LongSparseMap<E> cloned = (LongSparseMap<E>) super.clone();
            cloned.keys = (long[]) this.keys.clone();
            cloned.values = (Object[]) this.values.clone();
            return cloned;
        } catch (CloneNotSupportedException ex) {
            throw new AssertionError(ex);
        }
    }

    // Moves live entries over deleted slots so the arrays are dense again.
    private void compact() {
        // Example: values [A, DELETED, C] with size 3 keep A at 0, move C and its key to 1, null
        // slot 2 and end with size 2.
        int count = this.size;
        long[] keyArray = this.keys;
        Object[] valueArray = this.values;
        int dest = 0;
        for (int src = 0; src < count; src++) {
            Object obj = valueArray[src];
            if (obj != DELETED) {
                if (src != dest) {
                    keyArray[dest] = keyArray[src];
                    valueArray[dest] = obj;
                    // Clears the old slot so it keeps no reference; keys past size are left as
                    // they are.
                    valueArray[src] = null;
                }
                dest++;
            }
        }
        this.garbage = false;
        this.size = dest;
    }

    public void clear() {
        int size = this.size;
        Object[] values = this.values;
        // Only values are nulled to drop references; both arrays keep their capacity.
        for (int i = 0; i < size; i++) {
            values[i] = null;
        }
        this.size = 0;
        this.garbage = false;
    }

    public void removeAt(int index) {
        if (this.values[index] != DELETED) {
            this.values[index] = DELETED;
            this.garbage = true;
        }
    }

    public int size() {
        if (this.garbage) {
            compact();
        }
        return this.size;
    }

    public void append(long key, E value) {
        // A key not larger than the last stored key would break the order, so put places it
        // instead.
        int count = this.size;
        if (count != 0) {
            if (key <= keys[count - 1]) {
                put(key, value);
                return;
            }
        }
        if (garbage && this.size >= keys.length) {
            compact();
        }
        count = this.size;
        if (count >= keys.length) {
            int newCapacity = ArrayUtils.idealSize(count + 1);
            long[] nkeys = new long[newCapacity];
            Object[] nvalues = new Object[newCapacity];
            System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
            System.arraycopy(this.values, 0, nvalues, 0, this.values.length);
            keys = nkeys;
            values = nvalues;
        }
        keys[count] = key;
        values[count] = value;
        count++;
        this.size = count;
    }

    public void put(long key, E value) {
        int i = ArrayUtils.binarySearch(this.keys, this.size, key);
        if (i >= 0) {
            this.values[i] = value;
        } else {
            // Flips the bits of the negative search result into the insertion index, so -3 becomes
            // 2.
            i ^= -1;
            // Example: keys [1, 5, 9] with slot 1 deleted; put(4) lands on index 1, and writing
            // there keeps the order 1, 4, 9 without shifting.
            if (i < this.size && this.values[i] == DELETED) {
                this.keys[i] = key;
                this.values[i] = value;
                return;
            }
            if (this.garbage && this.size >= this.keys.length) {
                compact();
                // Compaction moves entries, so the insertion index found earlier no longer holds
                // and is searched again.
                i = ArrayUtils.binarySearch(this.keys, this.size, key) ^ -1;
            }
            int size = this.size;
            if (size >= this.keys.length) {
                int newCapacity = ArrayUtils.idealSize(size + 1);
                long[] newKeys = new long[newCapacity];
                Object[] newValues = new Object[newCapacity];
                System.arraycopy(this.keys, 0, newKeys, 0, this.keys.length);
                System.arraycopy(this.values, 0, newValues, 0, this.values.length);
                this.keys = newKeys;
                this.values = newValues;
            }
            size = this.size;
            // Moves the entries from i up by one slot to open index i for the new key.
            if (size - i != 0) {
                System.arraycopy(this.keys, i, this.keys, i + 1, size - i);
                System.arraycopy(this.values, i, this.values, i + 1, this.size - i);
            }
            this.keys[i] = key;
            this.values[i] = value;
            this.size++;
        }
    }

    public E valueAt(int index) {
        if (this.garbage) {
            compact();
        }
        return (E)this.values[index];
    }
}
