package unnamed;

/**
 * The app's preference store (PreferenceStore2).
 */
public interface PreferenceStore {
}
