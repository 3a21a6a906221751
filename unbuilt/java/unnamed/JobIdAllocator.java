/*
 * Hands out job scheduler ids from a counter stored in the WorkDatabase preferences under
 * next_job_scheduler_id, keeping them between minId and maxId.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.Preference;
import androidx.work.impl.utils.IdGenerator;

import java.util.concurrent.Callable;

public final class JobIdAllocator implements Callable {

    public final int minId;
    public final int maxId;

    public final IdGenerator generator;

    public JobIdAllocator(IdGenerator generator, int i) {
        this.generator = generator;
        this.minId = 0;
        this.maxId = i;
    }

    @Override
    public final Object call() {
        int value = 0, update = 0, minValue, maxValue;

        minValue = this.minId;
        maxValue = this.maxId;
        // Get the value from the database.
        Long longValue;
        WorkDatabase database = this.generator.workDatabase;
        longValue =
            database.preferenceDao().getLongValue("next_job_scheduler_id");

        // Calculate the new value.
        if (longValue != null)
            value = longValue.intValue();
        // At Integer.MAX_VALUE the stored next value stays 0 instead of overflowing.
        if (value != Integer.MAX_VALUE) {
            update = value + 1;
        }

        // Write the new value.
        database.preferenceDao().insertPreference(
            new Preference("next_job_scheduler_id", (long) update));

        // Assign the last value to our new id, rolling over if necessary.
        if (!(minValue > value || value > maxValue)) {
            return value;
        }
        value = minValue;

        database.preferenceDao().insertPreference(
            new Preference("next_job_scheduler_id", (long) (value + 1)));

        return value;
    }

}
