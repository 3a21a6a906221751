package unnamed;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runnable with two roles chosen by mode: 0 moves the work to a background thread, any other value
 * writes the profile on the current thread.
 */
public final class ProfileWarmupTask implements Runnable {
    public final int mode;
    public final Context context;

    public ProfileWarmupTask(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Context context = this.context;
        switch (mode) {
            case 0:
                // Hands the profile write (mode 1) to a single background thread
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>()).execute(new ProfileWarmupTask(context, 1));
                return;
            default:
                // Runs the write with a direct executor and no diagnostics.
                ProfileInstaller.writeProfile(context);
                return;
        }
    }
}
