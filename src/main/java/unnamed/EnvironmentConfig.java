package unnamed;

import java.util.Properties;

/**
 * The product flavour the app is built as.
 */
public class EnvironmentConfig implements ConfigProvider {
    @Override
    public void loadInto(Properties props) {
        props.setProperty("FLAVORS_NAME", "product");
    }
}
