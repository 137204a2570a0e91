/*
 * Stand-in for the HMS task API's task completion source: the SDK side of a Task (see Task).
 */
package unnamed;

public class TaskCompleter<TResult> {
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
    }
}
