package unnamed;

import java.util.Properties;

/**
 * Collects the build's configuration (flavour, build type) into AppConfig.
 */
public class ApplicationBuilder {
    private ConfigProvider environmentConfig;
    private ConfigProvider buildTypeConfig;

    public void setEnvironmentConfig(EnvironmentConfig config) {
        this.environmentConfig = config;
    }

    public void setBuildTypeConfig(BuildTypeConfig config) {
        this.buildTypeConfig = config;
    }

    public void build() {
        Properties properties = new Properties();
        if (environmentConfig != null) {
            environmentConfig.loadInto(properties);
        }
        if (buildTypeConfig != null) {
            buildTypeConfig.loadInto(properties);
        }
        AppConfig.getInstance().setProperties(properties);
    }
}
