package com.huawei.hms.framework.network.restclient;

import java.lang.reflect.Type;

/**
 * Stand-in for the network kit's converter: it writes a request body and reads a response body
 * as the type the service method declares.
 */
public abstract class ConverterFactory {
    public abstract String toBody(Object value);

    public abstract Object fromBody(String text, Type type);
}
