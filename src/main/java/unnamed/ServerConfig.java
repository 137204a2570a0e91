package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The servers the app talks to, by site id or by app and key, read from the asset
 * server_config.properties ("host:port" values; a site without its own entry takes "default").
 */
public final class ServerConfig {
    private static ServerConfig instance;
    private final Properties properties = new Properties();

    private ServerConfig() {
        try (InputStream in = AppContext.getInstance().getContext().getAssets().open("server_config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            Logger2.error("ServerConfig", "server_config.properties not readable");
        }
    }

    public static synchronized ServerConfig getInstance() {
        if (instance == null) {
            instance = new ServerConfig();
        }
        return instance;
    }

    /** The XMPP service (domain and port) of the site. */
    public ServerInfo getXmppServer(String siteId) {
        return bySite("xmpp", siteId);
    }

    public ServerInfo getCallServer(String siteId) {
        return bySite("call", siteId);
    }

    public ServerInfo getServerByKey(String appId, String key) {
        return parse(properties.getProperty(appId + "." + key, ""));
    }

    private ServerInfo bySite(String kind, String siteId) {
        return parse(properties.getProperty(kind + "." + siteId, properties.getProperty(kind + ".default", "")));
    }

    private static ServerInfo parse(String value) {
        int colon = value.lastIndexOf(':');
        if (colon < 0) {
            return new ServerInfo(value, 0);
        }
        try {
            return new ServerInfo(value.substring(0, colon), Integer.parseInt(value.substring(colon + 1).trim()));
        } catch (NumberFormatException e) {
            return new ServerInfo(value.substring(0, colon), 0);
        }
    }
}
