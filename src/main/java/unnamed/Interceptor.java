/*
 * Lets an intercept implementation read the Request and the three timeouts from a Chain and return
 * a Response, which it can get by passing a Request to proceed.
 */
package unnamed;

import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;

        int connectTimeoutMillis();

        int readTimeoutMillis();

        int writeTimeoutMillis();
    }
}
