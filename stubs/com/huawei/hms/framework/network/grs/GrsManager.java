package com.huawei.hms.framework.network.grs;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Stand-in for GRS (global route service): after initGrs it resolves the names "<service>/<KEY>"
 * (grs://<service>/<KEY> in a URL) from standin/grs.properties; before, it resolves none. okhttp
 * cannot carry a grs:// URL, so the REST client resolves it before the request exists and the
 * interceptor hands requests on as they are.
 */
public final class GrsManager {
    private static final GrsManager INSTANCE = new GrsManager();

    private Properties names;

    private GrsManager() {
    }

    public static GrsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initGrs(Context context, GrsConfig config) {
        Properties loaded = new Properties();
        try (InputStream in = GrsManager.class.getClassLoader().getResourceAsStream("standin/grs.properties")) {
            if (in != null) {
                loaded.load(in);
            }
        } catch (IOException e) {
            loaded.clear();
        }
        names = loaded;
    }

    synchronized String lookup(String name) {
        return names == null ? null : names.getProperty(name);
    }

    /**
     * The base URL grs://<service>/<KEY> resolved, or any other URL as it is.
     */
    public String resolve(String url) throws IOException {
        if (!url.startsWith("grs://")) {
            return url;
        }
        String resolved = lookup(url.substring("grs://".length()));
        if (resolved == null) {
            throw new IOException("GRS cannot resolve " + url);
        }
        return resolved;
    }

    public Interceptor getInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(chain.request());
            }
        };
    }
}
