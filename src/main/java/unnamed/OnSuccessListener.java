package unnamed;

/**
 * Listener called when a task is successful.
 */
public interface OnSuccessListener<TResult> {
    /**
     * Called when the task is successful.
     */
    void onSuccess(TResult result);
}
