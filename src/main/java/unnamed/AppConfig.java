/*
 * Shares one lazily created holder for a Properties object installed by setProperties; each lookup
 * falls back to a caller default.
 */
package unnamed;

import java.util.Properties;

public class AppConfig {
    private static volatile AppConfig INSTANCE;
    private static final byte[] LOCK = new byte[0];
    private Properties properties = null;

    public static AppConfig getInstance() {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new AppConfig();
                }
            }
        }
        return INSTANCE;
    }

    private AppConfig() {

    }

    /**
     * Returns defValue both before setProperties has been called and when the key is absent, so
     * key "x" with default "d" gives "d" in either case.
     */
    public String getValue(String key, String defValue) {
        if (properties != null && properties.containsKey(key)) {
            return properties.getProperty(key);
        }
        return defValue;
    }

    public String getString(String key, String defValue) {
        return getValue(key, defValue);
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }
}
