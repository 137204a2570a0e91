/*
 * Pairs an immutable String key with a value of any type and sorts pairs by the natural order of
 * their keys, ignoring the values.
 */
package unnamed;

public class KeyedValue<T> implements Comparable<KeyedValue<T>> {

    private final String key;
    private final T value;

    public KeyedValue(String key, T value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public int compareTo(KeyedValue<T> other) {
        // A null key on either side throws NullPointerException here.
        return this.key.compareTo(other.getKey());
    }

    public T getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }
}
