/*
 * A callback with a single execute method taking no arguments and returning nothing.
 */
package unnamed;

public interface TaskCallback {
    void execute();
}
