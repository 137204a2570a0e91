/*
 * Declares a filter that picks a list of entities out of a collection.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

interface ItemFilter {
    List<Entity> filterItems(Collection<Entity> entities);
}
