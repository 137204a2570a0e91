/*
 * Keeps a set of okhttp Route objects, with every add, remove and lookup synchronized on the
 * registry itself.
 */
package unnamed;

import okhttp3.Route;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ListenerRegistry {
    /**
     * Keeps insertion order; adding an equal Route twice leaves a single entry.
     */
    private final Set<Route> listeners;

    public ListenerRegistry() {
        this.listeners = new LinkedHashSet<>();
    }

    public synchronized void unregister(Route listener) {
        listeners.remove(listener);
    }

    public synchronized void register(Route listener) {
        listeners.add(listener);
    }

    public synchronized boolean isRegistered(Route listener) {
        return listeners.contains(listener);
    }
}
