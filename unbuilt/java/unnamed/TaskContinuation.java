/*
 * Task continuation whose then method picks one of three Crashlytics Utils helpers by type. The
 * chosen helper is given the stored TaskCompletionSource and the finished task, and its result is
 * returned. Types 0 and 1 each select their own helper.
 */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.common.Utils;

public final class TaskContinuation implements Continuation {
    public final int type;
    public final TaskCompletionSource source;

    public TaskContinuation(int type, TaskCompletionSource source) {
        super();
        this.type = type;
        this.source = source;
    }

    @Override
    public final Object then(Task task) {
        Object result;
        int kind = this.type;
        TaskCompletionSource tcs = this.source;

        switch (kind) {
            case 0:
                result = Utils.ァ(tcs, task);
                break;
            case 1:
                Object result2 = Utils.豅(tcs, task);
                result = result2;
                break;

            // Any type other than 0 or 1, including negative values, uses Utils.ڨ.
            default:
                Object result3 = Utils.ڨ(tcs, task);
                result = result3;
                break;
        }

        return result;
    }
}
