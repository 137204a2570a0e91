package org.jivesoftware.smack.provider;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds the IQ and packet-extension providers by element name and namespace. Providers come
 * from code or from a providers file in the Smack format:
 * <pre>
 * &lt;smackProviders&gt;
 *   &lt;iqProvider&gt;&lt;elementName/&gt;&lt;namespace/&gt;&lt;className/&gt;&lt;/iqProvider&gt;
 *   &lt;extensionProvider&gt;&lt;elementName/&gt;&lt;namespace/&gt;&lt;className/&gt;&lt;/extensionProvider&gt;
 * &lt;/smackProviders&gt;
 * </pre>
 */
public class ProviderManager {

    private static ProviderManager instance;

    private final Map<String, Object> iqProviders = new ConcurrentHashMap<String, Object>();

    private final Map<String, Object> extensionProviders = new ConcurrentHashMap<String, Object>();

    public static synchronized ProviderManager getInstance() {
        if (instance == null) {
            instance = new ProviderManager();
        }
        return instance;
    }

    private ProviderManager() {
    }

    /**
     * Registers each provider class the file names; a class that can't be made is skipped.
     */
    public void loadProviders(InputStream providerStream) throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(providerStream, "UTF-8");
        int eventType = parser.getEventType();
        String elementName = null;
        String namespace = null;
        String className = null;
        do {
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("elementName".equals(name)) {
                    elementName = parser.nextText();
                } else if ("namespace".equals(name)) {
                    namespace = parser.nextText();
                } else if ("className".equals(name)) {
                    className = parser.nextText();
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                String name = parser.getName();
                if ("iqProvider".equals(name) || "extensionProvider".equals(name)) {
                    Object provider = newProvider(className);
                    if (provider instanceof IQProvider) {
                        addIQProvider(elementName, namespace, provider);
                    } else if (provider instanceof PacketExtensionProvider) {
                        addExtensionProvider(elementName, namespace, provider);
                    }
                }
            }
            eventType = parser.next();
        } while (eventType != XmlPullParser.END_DOCUMENT);
    }

    private static Object newProvider(String className) {
        try {
            return Class.forName(className.trim()).newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public Object getIQProvider(String elementName, String namespace) {
        return iqProviders.get(getProviderKey(elementName, namespace));
    }

    public void addIQProvider(String elementName, String namespace, Object provider) {
        if (!(provider instanceof IQProvider)) {
            throw new IllegalArgumentException("Provider must be an IQProvider");
        }
        iqProviders.put(getProviderKey(elementName, namespace), provider);
    }

    public Object getExtensionProvider(String elementName, String namespace) {
        return extensionProviders.get(getProviderKey(elementName, namespace));
    }

    public void addExtensionProvider(String elementName, String namespace, Object provider) {
        if (!(provider instanceof PacketExtensionProvider)) {
            throw new IllegalArgumentException("Provider must be a PacketExtensionProvider");
        }
        extensionProviders.put(getProviderKey(elementName, namespace), provider);
    }

    private static String getProviderKey(String elementName, String namespace) {
        return "<" + elementName + "/><" + namespace + "/>";
    }
}
