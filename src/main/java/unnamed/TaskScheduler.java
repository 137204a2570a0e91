/*
 * Abstract scheduler that reports whether it is idle and accepts posted Runnables, returning a
 * scheduler from post.
 */
package unnamed;

public abstract class TaskScheduler {
	public abstract boolean isIdle();
	public abstract TaskScheduler post(Runnable runtime);
}
