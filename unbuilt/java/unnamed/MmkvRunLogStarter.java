/*
 * Task that starts a thread named MmkvRunLogConsumer running the log's Consumer. If creating or
 * starting that thread throws, logQueue is set to null under the log's lock.
 */
package unnamed;

public final class MmkvRunLogStarter extends TaskRunner.Task {
    public final MmkvRunLog runLog;

    public MmkvRunLogStarter(MmkvRunLog runLog) {
        this.runLog = runLog;
    }

    @Override
    public final void run() {
        try {
            Thread thread = new Thread(this.runLog.new Consumer());
            thread.setName("MmkvRunLogConsumer");
            thread.start();
        } catch (Throwable e) {
            synchronized (this.runLog.lock) {
                this.runLog.logQueue = null;
            }
        }
    }
}
