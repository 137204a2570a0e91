package unnamed;

import java.io.IOException;

/**
 * A step in a request chain: it may pass the request on through chain.proceed and return that
 * response.
 */
public interface Interceptor {
    IncomingResponse intercept(Chain chain) throws IOException;

    interface Chain {
        OutgoingRequest request();

        IncomingResponse proceed(OutgoingRequest request) throws IOException;

        int connectTimeoutMillis();

        int readTimeoutMillis();

        int writeTimeoutMillis();
    }
}
