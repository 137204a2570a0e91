/*
 * Lazily created, synchronized singleton holding a one-way boolean switch that starts false and
 * can only be turned on.
 */
package unnamed;

public class FlagHolder {
    private static FlagHolder instance;
    private boolean enabled = false;

    public static synchronized FlagHolder getInstance() {
        if (instance == null) {
            instance = new FlagHolder();
        }
        return instance;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void enable() {
        this.enabled = true;
    }
}
