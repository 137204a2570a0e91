package com.huawei.hms.framework.network.restclient.dnkeeper;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

/**
 * Stand-in for the network kit's DNS keeper: it resolves through the system and keeps each
 * host's last answer, which it gives when the system cannot resolve the host.
 */
public final class DefaultDNKeeper implements Dns {
    private static DefaultDNKeeper instance;

    private final Map<String, List<InetAddress>> kept = new ConcurrentHashMap<>();

    private DefaultDNKeeper() {
    }

    public static synchronized DefaultDNKeeper getInstance(Context context) {
        if (instance == null) {
            instance = new DefaultDNKeeper();
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        try {
            List<InetAddress> addresses = Dns.SYSTEM.lookup(hostname);
            kept.put(hostname, addresses);
            return addresses;
        } catch (UnknownHostException e) {
            List<InetAddress> last = kept.get(hostname);
            if (last == null) {
                throw e;
            }
            return last;
        }
    }
}
