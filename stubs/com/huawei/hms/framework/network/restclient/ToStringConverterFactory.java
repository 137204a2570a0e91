package com.huawei.hms.framework.network.restclient;

import java.lang.reflect.Type;

/**
 * Stand-in for the network kit's text converter: bodies are plain strings.
 */
public class ToStringConverterFactory extends ConverterFactory {
    @Override
    public String toBody(Object value) {
        return String.valueOf(value);
    }

    @Override
    public Object fromBody(String text, Type type) {
        if (type != String.class) {
            throw new IllegalArgumentException("text converter cannot read " + type);
        }
        return text;
    }
}
