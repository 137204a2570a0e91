package unnamed;

/**
 * Subclasses receive data through onResult or a failure event through onError.
 */
public abstract class ResponseCallback<T> {

    public abstract void onResult(T result);

    public abstract void onError(ResultEvent event);

}
