/*
 * A Runnable that can also take the message's object through runWith.
 */
package unnamed;

/**
 * A task posted to an ActivityHandler that runs with the message's object.
 */
public interface ObjectTask extends Runnable {
    void runWith(Object obj);
}
