/*
 * Runnable that hands an int code and a Serializable to one of two callbacks when run. Branch 0
 * calls 贐 on the DeviceProfileWriter's 贐 member, and any other branch calls 贐 on a
 * ProfileInstaller.DiagnosticsCallback.
 */
package unnamed;

import androidx.profileinstaller.DeviceProfileWriter;
import androidx.profileinstaller.ProfileInstaller;

import java.io.Serializable;

public final class DeferredTask implements Runnable {
    public final Object data;
    public final int for1;
    public final int for2;
    public final Object receiver;

    /**
     * The argument order differs from the field order: i becomes the code passed on, and i2
     * selects the branch in run.
     */
    public DeferredTask(int i, int i2, Object obj, Serializable serializable) {
        this.for2 = i2;
        this.receiver = obj;
        this.for1 = i;
        this.data = serializable;
    }

    @Override
    public final void run() {
        int i = this.for2;
        Object obj = this.data;
        int i2 = this.for1;
        Object obj2 = this.receiver;
        switch (i) {
            case 0:
                ((DeviceProfileWriter) obj2).贐.贐(i2, obj);
                return;
            default: {
                ProfileInstaller.DiagnosticsCallback callback = (ProfileInstaller.DiagnosticsCallback) obj2;
                ProfileInstaller.DiagnosticsCallback defaultCallback = ProfileInstaller.豅;
                callback.贐(i2, obj);
                return;
            }
        }
    }
}
