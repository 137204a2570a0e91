/*
 * Gathers request settings in public fields through chained setters, each returning this, then
 * passes the whole builder to the ContactItem constructor in build.
 */
package unnamed;

public class RequestBuilder {
    public String appId;
    public String appName;
    public String signature;
    public String accessToken;
    public String refreshToken;
    public String locale;
    public String sessionId;
    /**
     * No setter covers timeoutMs or remark; they can be set only through their public fields.
     */
    public int timeoutMs;
    public String uri;
    public int connectTimeout;
    public int readTimeout;
    public int writeTimeout;
    public int priority;
    public String remark;
    public int retryCount;

    /**
     * Setters store values as given with no checks; unset strings stay null and unset numbers stay
     * 0.
     */
    public RequestBuilder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public RequestBuilder setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public RequestBuilder setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public RequestBuilder setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        return this;
    }

    public RequestBuilder setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    public RequestBuilder setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public RequestBuilder setLocale(String locale) {
        this.locale = locale;
        return this;
    }

    public RequestBuilder setUri(String uri) {
        this.uri = uri;
        return this;
    }

    public RequestBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public RequestBuilder setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public RequestBuilder setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public RequestBuilder setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public RequestBuilder setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
        return this;
    }

    public ContactItem build(){
        // Each call makes a new ContactItem from the current field values, so the builder can be
        // reused after changing a field.
        return new ContactItem(this);
    }
}
