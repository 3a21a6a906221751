/*
 * Reads one static field of AlarmManagerSchedulerBroadcastReceiver into a local and does nothing
 * else.
 */
package unnamed;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

public final class ReadAlarmFlagRunnable implements Runnable {
    @Override
    public final void run() {
        int i = AlarmManagerSchedulerBroadcastReceiver.豅;
    }
}
