package unnamed;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Builds the next run of a daily worker. The input key ":blBaseDailyWorker:.s" holds the time of
 * day (ms after midnight) the work runs at; -1 means a day after now.
 */
public final class WorkRequestBuilder {
    public static final String START_KEY = ":blBaseDailyWorker:.s";
    public static final long DAY = 24L * 60 * 60 * 1000;

    public final OneTimeWorkRequest.Builder builder;
    public final long startOfDay;

    public WorkRequestBuilder(Class<? extends ListenableWorker> workerClass, long startOfDay) {
        this.startOfDay = startOfDay;
        this.builder = new OneTimeWorkRequest.Builder(workerClass);
        builder.setInitialDelay(nextDelay(startOfDay, System.currentTimeMillis()), TimeUnit.MILLISECONDS);
    }

    /**
     * Milliseconds from now to the next run: the next time the clock shows startOfDay, at least
     * an hour away so a run does not schedule itself again at once; a day when startOfDay is
     * negative.
     */
    public static long nextDelay(long startOfDay, long now) {
        if (startOfDay < 0) {
            return DAY;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long next = calendar.getTimeInMillis() + startOfDay % DAY;
        while (next - now < 60L * 60 * 1000) {
            next += DAY;
        }
        return next - now;
    }

    public WorkRequestBuilder setInputData(Data data) {
        builder.setInputData(data);
        return this;
    }

    public WorkRequestBuilder addTag(String tag) {
        builder.addTag(tag);
        return this;
    }

    public OneTimeWorkRequest build() {
        return builder.build();
    }
}
