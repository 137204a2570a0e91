package unnamed;

/**
 * Completed listener interface
 *
 */
public interface OnCompleteListener2<TResult> {

    /**
     * onComplete
     * @param task task
     */
    void onComplete(Task<TResult> task);

}
