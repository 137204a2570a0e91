/*
 * Serves keys and string-array values from the subclass's map, giving null for both when getMap
 * returns null; getKeys returns the map's live key-set view.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

public abstract class StringArrayMap implements KeyValueSource {
    @Override
    public Set<String> getKeys() {
        return getMap() != null ? getMap().keySet() : null;
    }

    @Override
    public String[] getValue(String key) {
        return getMap() != null ? getMap().get(key) : null;
    }

    public abstract Map<String, String[]> getMap();
}
