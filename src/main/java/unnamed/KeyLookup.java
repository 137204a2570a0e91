/*
 * Single-method contract that maps a string key to a LookupResult.
 */
package unnamed;

public interface KeyLookup {
    LookupResult lookup(String str);
}
