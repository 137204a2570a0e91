/*
 * Holds pending sessions and admits a new one only if no other live session with the same SDK
 * version, apart from entries with sequence 1, is already queued.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskQueue {
    /**
     * A copy-on-write list lets addTask and removeTaskById remove entries while iterating without
     * ConcurrentModificationException.
     */
    private List<SessionInfo2> tasks;
    private String logTag = TaskQueue.class.getSimpleName();

    public TaskQueue() {
        tasks = new CopyOnWriteArrayList<>();
    }

    /**
     * Returns the live list itself, so callers see and can change the queue directly.
     */
    public synchronized List<SessionInfo2> getTasks() {
        return tasks;
    }

    public synchronized boolean removeTaskById(String uuid) {
        for (SessionInfo2 session : tasks) {
            if (uuid.equals(session.getUuid())) {
                tasks.remove(session);
                return true;
            }
        }
        return false;
    }


    /**
     * Example: a queued session with the same SDK version, sequence 2 and the same signature,
     * started 5 minutes ago, makes i 1 and the add fails. If it started 12 minutes ago, it is
     * removed and the scan goes on. A different signature rejects the add at once.
     */
    public synchronized boolean addTask(SessionInfo2 sessionInfo) {
        int i = 0;
        for (int index = 0; index < this.tasks.size(); index++) {
            SessionInfo2 sessionInfo1 = this.tasks.get(index);
            if ((sessionInfo1.getSdkVersion() == sessionInfo.getSdkVersion()) && (sessionInfo1.getSequence() != 1)) {
                if (!sessionInfo.getSignature().equals(sessionInfo1.getSignature())) {
                    Logger2.warn(this.logTag, "Application of different call the same task, ignore this request.");
                    return false;
                }
                // Stale entries (10 minutes or older) are dropped, live ones block the new task
                if (sessionInfo1.getElapsedMillis() >= 600000L) {
                    this.tasks.remove(sessionInfo1);
                } else {
                    i++;
                }
                if (i >= 1) {
                    return false;
                }
            }
        }
        return this.tasks.add(sessionInfo);
    }
}
