package com.huawei.hms.framework.network.restclient.converter.gson;

import com.google.gson.Gson;
import com.huawei.hms.framework.network.restclient.ConverterFactory;

import java.lang.reflect.Type;

/**
 * Stand-in for the network kit's JSON converter, handing on to gson.
 */
public final class GsonConverterFactory extends ConverterFactory {
    private final Gson gson = new Gson();

    private GsonConverterFactory() {
    }

    public static GsonConverterFactory create() {
        return new GsonConverterFactory();
    }

    @Override
    public String toBody(Object value) {
        return gson.toJson(value);
    }

    @Override
    public Object fromBody(String text, Type type) {
        return gson.fromJson(text, type);
    }
}
