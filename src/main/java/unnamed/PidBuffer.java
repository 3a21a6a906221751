/*
 * A single static int array of length one, shared by every caller in the process.
 */
package unnamed;

/**
 * The one-slot pid array the app log's memory query passes to ActivityManager.
 */
public final class PidBuffer {
    public static final int[] pids = new int[1];
}
