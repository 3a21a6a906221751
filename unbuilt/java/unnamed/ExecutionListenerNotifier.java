/*
 * Calls ァ on every ExecutionListener in processor.觺, passing one work id and the needsReschedule
 * flag.
 */
package unnamed;

import androidx.work.impl.ExecutionListener;
import androidx.work.impl.Processor;
import androidx.work.impl.model.WorkGenerationalId;

import java.util.ArrayList;

public final class ExecutionListenerNotifier implements Runnable {
    public final Processor processor;
    /**
     * The only constructor sets this to false, so listeners always receive false.
     */
    public final boolean needsReschedule;
    public final WorkGenerationalId workId;

    public ExecutionListenerNotifier(Processor processor, WorkGenerationalId workGenerationalId) {
        this.processor = processor;
        this.workId = workGenerationalId;
        this.needsReschedule = false;
    }

    @Override
    public final void run() {
        Processor processor = this.processor;
        WorkGenerationalId workGenerationalId = this.workId;
        boolean z = this.needsReschedule;
        // The listeners run while processor.黶 is held, so code that takes the same lock cannot
        // change the list during the loop. A listener that blocks keeps that lock held.
        synchronized (processor.黶) {
            for (ExecutionListener listener : (ArrayList<ExecutionListener>) processor.觺) {
                listener.ァ(workGenerationalId, z);
            }
        }
    }
}
