package com.huawei.hms.framework.network.restclient;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.annotate.Body;
import com.huawei.hms.framework.network.restclient.annotate.FieldMap;
import com.huawei.hms.framework.network.restclient.annotate.FormUrlEncoded;
import com.huawei.hms.framework.network.restclient.annotate.GET;
import com.huawei.hms.framework.network.restclient.annotate.Header;
import com.huawei.hms.framework.network.restclient.annotate.Headers;
import com.huawei.hms.framework.network.restclient.annotate.POST;
import com.huawei.hms.framework.network.restclient.annotate.Url;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stand-in for the network kit's REST client: it implements a service interface whose methods
 * carry the annotate.* annotations and return Submit, sending each call through okhttp. A path
 * is resolved against the base URL; a grs:// base URL is looked up in GRS when the call is made.
 */
public class RestClient {
    private final String baseUrl;

    private final HttpClient httpClient;

    private final ConverterFactory converter;

    RestClient(Builder builder) {
        baseUrl = builder.baseUrl;
        httpClient = builder.httpClient != null ? builder.httpClient : new HttpClient.Builder().build();
        converter = builder.converter != null ? builder.converter : new ToStringConverterFactory();
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        return submit(method, args == null ? new Object[0] : args);
                    }
                });
    }

    private Submit<Object> submit(Method method, Object[] args) {
        Request.Builder request = new Request.Builder();
        String httpMethod = null;
        String path = "";
        String contentType = "text/plain; charset=UTF-8";
        boolean form = false;
        for (Annotation annotation : method.getAnnotations()) {
            if (annotation instanceof GET) {
                httpMethod = "GET";
                path = ((GET) annotation).value();
            } else if (annotation instanceof POST) {
                httpMethod = "POST";
                path = ((POST) annotation).value();
            } else if (annotation instanceof Headers) {
                for (String header : ((Headers) annotation).value()) {
                    int colon = header.indexOf(':');
                    String name = header.substring(0, colon).trim();
                    String value = header.substring(colon + 1).trim();
                    request.addHeader(name, value);
                    contentType = "Content-Type".equalsIgnoreCase(name) ? value : contentType;
                }
            } else if (annotation instanceof FormUrlEncoded) {
                form = true;
            }
        }
        if (httpMethod == null) {
            throw new IllegalArgumentException(method.getName() + " has no GET or POST annotation");
        }
        Object body = null;
        FormBody.Builder fields = new FormBody.Builder();
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            for (Annotation annotation : parameterAnnotations[i]) {
                if (annotation instanceof Url) {
                    path = (String) args[i];
                } else if (annotation instanceof Header && args[i] != null) {
                    request.addHeader(((Header) annotation).value(), String.valueOf(args[i]));
                } else if (annotation instanceof Body) {
                    body = args[i];
                } else if (annotation instanceof FieldMap) {
                    for (Map.Entry<?, ?> field : ((Map<?, ?>) args[i]).entrySet()) {
                        fields.add(String.valueOf(field.getKey()), String.valueOf(field.getValue()));
                    }
                }
            }
        }
        RequestBody requestBody = null;
        if (form) {
            requestBody = fields.build();
        } else if (body != null || "POST".equals(httpMethod)) {
            requestBody = RequestBody.create(MediaType.parse(contentType), body == null ? "" : converter.toBody(body));
        }
        request.method(httpMethod, requestBody);
        return new Submit<>(httpClient.getOkHttpClient(), request, baseUrl, path, converter,
                ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0]);
    }

    public static class Builder {
        private String baseUrl;

        private HttpClient httpClient;

        private ConverterFactory converter;

        public Builder(Context context) {
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder httpClient(HttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public Builder addConverterFactory(ConverterFactory converter) {
            this.converter = converter;
            return this;
        }

        public RestClient build() {
            return new RestClient(this);
        }
    }
}
