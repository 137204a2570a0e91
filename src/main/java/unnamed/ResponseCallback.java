package unnamed;

/**
 * Subclasses receive data through onSuccess or a failure event through onFailure.
 */
public abstract class ResponseCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onFailure(ResultEvent event);

}
