/*
 * Stand-in for the HMS task API's failure listener (see Task).
 */
package unnamed;

public interface FailureCallback {
    void onFailure(Exception exception);
}
