/*
 * Runnable base carrying a mutable time and IntSupplier context, which default to 0 and
 * Dispatchers.DEFAULT.
 */
package unnamed;

public abstract class TimedTask implements Runnable {
    public long time;
    public IntSupplier context;

    public TimedTask() {
        this(0L, Dispatchers.DEFAULT);
    }

    public TimedTask(long time, IntSupplier context) {
        this.time = time;
        this.context = context;
    }
}
