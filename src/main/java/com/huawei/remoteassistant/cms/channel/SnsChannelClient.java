package com.huawei.remoteassistant.cms.channel;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsManager;
import com.huawei.hms.framework.network.restclient.RestClient;
import com.huawei.hms.framework.network.restclient.ToStringConverterFactory;
import com.huawei.hms.framework.network.restclient.dnkeeper.DefaultDNKeeper;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;

import unnamed.AppContext;

public class SnsChannelClient extends BaseRestClient {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly constructed
     * instance to another thread.
     */
    private static volatile SnsChannelClient instance;

    private SnsChannelClient(Context context) {
        super(context);
    }

    /**
     * Only the context from the first creating call is used; later calls return the existing
     * instance and ignore their argument.
     */
    public static SnsChannelClient getInstance(Context context) {
        if (instance == null) {
            synchronized (SnsChannelClient.class) {
                if (instance == null) {
                    instance = new SnsChannelClient(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected void initRestClient(Context context) {
        // Falls back to the context held by AppContext when none is passed.
        context = (context == null ? AppContext.getInstance().getContext() : context);
        this.restClient = new RestClient.Builder(context)
                .baseUrl("grs://com.huawei.remoteassistant/SNS_URL_BASE")
                .httpClient(createHttpClientBuilder().build())
                .addConverterFactory(new ToStringConverterFactory()).build();
    }

    /**
     * Both timeouts are 15000, a failed connection is retried once, hostnames go through the
     * strict verifier, and GrsManager's interceptor is added to each request.
     */
    public static HttpClient.Builder createHttpClientBuilder() {
        return new HttpClient.Builder()
                .connectTimeout(15000)
                .readTimeout(15000)
                .dnKeeper(DefaultDNKeeper.getInstance(AppContext.getInstance().getContext()))
                .retryTimeOnConnectionFailure(1)
                .hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER)
                .addInterceptor(GrsManager.getInstance().getInterceptor());
    }
}
