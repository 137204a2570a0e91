/*
 * Declares FontProvider as a ProviderBase subtype that adds no members of its own.
 */
package unnamed;

public interface FontProvider extends ProviderBase {}
