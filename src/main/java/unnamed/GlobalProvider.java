/*
 * Keeps one ManagerImpl and returns the KeyLookup from its get().
 */
package unnamed;

public class GlobalProvider {
    private static final ManagerImpl manager = new ManagerImpl();

    public static KeyLookup getManager() {
        return manager.get();
    }
}
