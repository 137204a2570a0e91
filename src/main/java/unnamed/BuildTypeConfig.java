/*
 * Supplies a fixed BUILD_TYPES value of release to a Properties set.
 */
package unnamed;

import java.util.Properties;

public class BuildTypeConfig implements ConfigProvider {
    @Override
    public void loadInto(Properties props) {
        props.setProperty("BUILD_TYPES", "release");
    }
}
