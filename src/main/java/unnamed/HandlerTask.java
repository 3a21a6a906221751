/*
 * Extends Runnable so the task can still be posted to a handler like any Runnable.
 */
package unnamed;

/**
 * A task posted to an ActivityHandler that runs in place of Runnable.run.
 */
public interface HandlerTask extends Runnable {
    void runOnHandler();
}
