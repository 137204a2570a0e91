package com.huawei.hms.framework.network.restclient;

import com.huawei.hms.framework.network.grs.GrsManager;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Stand-in for the network kit's call: run at once (execute) or on okhttp's threads (enqueue).
 * A failure to reach the server, or a 2xx body the converter cannot read, is an IOException.
 */
public class Submit<T> {
    private final OkHttpClient client;

    private final Request.Builder request;

    private final String baseUrl;

    private final String path;

    private final ConverterFactory converter;

    private final Type responseType;

    Submit(OkHttpClient client, Request.Builder request, String baseUrl, String path, ConverterFactory converter,
            Type responseType) {
        this.client = client;
        this.request = request;
        this.baseUrl = baseUrl;
        this.path = path;
        this.converter = converter;
        this.responseType = responseType;
    }

    public Response<T> execute() throws IOException {
        return read(client.newCall(request()).execute());
    }

    public void enqueue(final ResultCallback<T> callback) {
        final Request built;
        try {
            built = request();
        } catch (final IOException e) {
            client.dispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(e);
                }
            });
            return;
        }
        client.newCall(built).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Response<T> read;
                try {
                    read = read(response);
                } catch (IOException e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onResponse(read);
            }
        });
    }

    private Request request() throws IOException {
        String base = baseUrl == null ? "" : GrsManager.getInstance().resolve(baseUrl);
        HttpUrl baseHttpUrl = HttpUrl.parse(base);
        HttpUrl url = baseHttpUrl == null ? HttpUrl.parse(path) : baseHttpUrl.resolve(path);
        if (url == null) {
            throw new IOException("not an http URL: " + base + " " + path);
        }
        return request.url(url).build();
    }

    @SuppressWarnings("unchecked")
    private Response<T> read(okhttp3.Response response) throws IOException {
        try (okhttp3.ResponseBody body = response.body()) {
            T value = null;
            if (response.isSuccessful() && body != null) {
                if (responseType == ResponseBody.class) {
                    value = (T) new ResponseBody(body.bytes());
                } else {
                    value = (T) converter.fromBody(body.string(), responseType);
                }
            }
            return new Response<>(response.code(), response.headers(), value);
        } catch (RuntimeException e) {
            throw new IOException("unreadable response body", e);
        }
    }
}
