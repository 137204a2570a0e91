/*
 * Contract for anything that copies its settings into a Properties object supplied by the caller.
 */
package unnamed;

import java.util.Properties;

public interface ConfigProvider {
    void loadInto(Properties properties);
}
