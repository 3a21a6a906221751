/*
 * Wraps a one-time WorkManager request builder for a worker class, together with a time of day.
 * withInputData adds that time to the worker's input under a fixed key.
 */
package unnamed;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;

import java.util.Calendar;

public final class DailyWorkRequest {
    public final OneTimeWorkRequest.Builder builder;
    public final long timeOfDayMillis;

    public DailyWorkRequest(Class<? extends ListenableWorker> clazz, long timeMillis) {
        builder = new OneTimeWorkRequest.Builder(clazz);
        // Only the offset within a day is kept. For example, 90_000_000 ms becomes 3_600_000,
        // which is 01:00:00.000. A negative input stays negative, because Java's % keeps the sign
        // of the dividend.
        timeOfDayMillis = timeMillis % 86400000L;
        Calendar calendar = Calendar.getInstance();
        // The offset is split into hours, minutes, seconds and milliseconds. For example,
        // 3_725_500 gives 1 h, 2 min, 5 s and 500 ms, and these are set on a Calendar for the
        // current day.
        int hourOfDay = (int) (timeOfDayMillis / 3600000);
        long secondsInMilli = (timeOfDayMillis - hourOfDay * 3600000L);
        int minute = (int) (secondsInMilli / 60000);
        secondsInMilli = secondsInMilli - minute * 60000L;
        int seconds = (int) (secondsInMilli / 1000);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, seconds);
        calendar.set(Calendar.MILLISECOND, (int) (secondsInMilli - seconds * 1000L));
    }

    public final void withInputData(Data data) {
        Data.Builder builder = new Data.Builder();
        // Existing input is copied first, so the time-of-day entry overwrites any value stored
        // under the same key.
        if (data != null) {
            builder.putAll(data);
        }

        builder.putLong(":blBaseDailyWorker:.s", timeOfDayMillis);
        data = builder.build();
        this.builder.setInputData(data);
    }
}
