/*
 * Contract for resolving a string key, with a default value supplied by the caller.
 */
package unnamed;

public interface StringResolver{
    String resolve(String key, String defaultValue);
}
