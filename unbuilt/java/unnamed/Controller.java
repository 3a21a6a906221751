/*
 * Exposes a task's priority, listener registration and pending task.
 */
package unnamed;

public interface Controller {
    int getPriority();

    void setPriority(int priority);

    void addCallback(TaskQueue.Listener callback);

    PendingTask<?> getTask();
}
