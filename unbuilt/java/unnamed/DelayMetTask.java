/*
 * Runnable that forwards to one of two static methods of a DelayMetCommandHandler, chosen by the
 * mode given at construction.
 */
package unnamed;

import androidx.work.impl.background.systemalarm.DelayMetCommandHandler;

public final class DelayMetTask implements Runnable {
    public final DelayMetCommandHandler handler;
    public final int mode;

    public DelayMetTask(final DelayMetCommandHandler handler, final int mode) {
        this.mode = mode;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Modes 0 and 2, and any mode outside 0 to 3, call the first method; modes 1 and 3 call
        // the second.
        switch (mode){
            case 0:
                DelayMetCommandHandler.ڨ(handler);
                break;
            case 1:
                DelayMetCommandHandler.ァ(handler);
                break;
            case 2:
                DelayMetCommandHandler.ڨ(handler);
                break;
            case 3:
                DelayMetCommandHandler.ァ(handler);
                break;
            default:
                DelayMetCommandHandler.ڨ(handler);
        }

    }
}
