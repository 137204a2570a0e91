package com.huawei.remoteassistant.cms.channel;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsManager;
import com.huawei.hms.framework.network.restclient.RestClient;
import com.huawei.hms.framework.network.restclient.converter.gson.GsonConverterFactory;
import com.huawei.hms.framework.network.restclient.dnkeeper.DefaultDNKeeper;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;

import unnamed.AppContext;

public class AgreementRestClient extends BaseRestClient {
    private static volatile AgreementRestClient instance;

    private AgreementRestClient(Context context) {
        super(context);
    }

    /**
     * Uses double-checked locking on a volatile field. Only the first caller's context builds the
     * client, and contexts passed later are ignored.
     */
    public static AgreementRestClient getInstance(Context context) {
        if (instance == null) {
            synchronized (AgreementRestClient.class) {
                if (instance == null) {
                    instance = new AgreementRestClient(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected void initRestClient(Context context) {
        restClient = new RestClient.Builder(context)
                .baseUrl("grs://com.huawei.remoteassistant/AGREEMENT_URL_BASE")
                .httpClient(createHttpClientBuilder().build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Returns a new builder on every call: 15-second connect and read timeouts, one retry on
     * connection failure, strict hostname checking, DNS through DefaultDNKeeper bound to the
     * application context, and the GRS interceptor.
     */
    public static HttpClient.Builder createHttpClientBuilder() {
        return new HttpClient.Builder().connectTimeout(15000).readTimeout(15000)
                .dnKeeper(DefaultDNKeeper.getInstance(AppContext.getInstance().getContext())).retryTimeOnConnectionFailure(1)
                .hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER).addInterceptor(GrsManager.getInstance().getInterceptor());
    }
}
