/*
 * Lets each frame hand back another StackFrame through next(), so frames can be walked as a chain.
 */
package unnamed;

public interface StackFrame {
    StackFrame next();
}
