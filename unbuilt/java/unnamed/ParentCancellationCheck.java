/*
 * Job that attaches to a parent on construction and records whether any ancestor reports
 * handlesCancellation() as true. The walk reads each job's parent link through
 * ChannelBase.parentHandleUpdater, follows ChildJobHandle links to their job, and stops at the
 * first ancestor that reports true, at a link that is not a ChildJobHandle, or at a null job. The
 * result is fixed at construction and returned by handlesCancellation, so jobs built under a job
 * whose flag is true also find true.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class ParentCancellationCheck extends ChannelBase {
    public final boolean hasCancelledAncestor;

    public ParentCancellationCheck(Job parentJob) {
        super(true);
        attachToParent(parentJob);
        AtomicReferenceFieldUpdater updater = ChannelBase.parentHandleUpdater;
        // Walk up the parent chain until an ancestor reports the flag
        ParentLink link = (ParentLink) updater.get(this);
        JobListenerNode parentNode;
        if (link instanceof ChildJobHandle) {
            parentNode = (ChildJobHandle) link;
        } else {
            parentNode = null;
        }
        if (parentNode != null) {
            ChannelBase ancestor = parentNode.job;
            if (ancestor != null) {
                do {
                    if (ancestor.handlesCancellation()) {
                        hasCancelledAncestor = true;
                        return;
                    }
                    ParentLink ancestorLink = (ParentLink) updater.get(ancestor);
                    JobListenerNode ancestorNode;
                    if (ancestorLink instanceof ChildJobHandle) {
                        ancestorNode = (ChildJobHandle) ancestorLink;
                    } else {
                        ancestorNode = null;
                    }
                    if (ancestorNode == null) {
                        break;
                    }
                    ancestor = ancestorNode.job;
                } while (ancestor != null);
            }
        }
        // Reached when no ancestor reported true, or when the parent link is not a ChildJobHandle.
        hasCancelledAncestor = false;
    }

    @Override
    public final boolean completesOnCancel() {
        return true;
    }

    @Override
    public final boolean handlesCancellation() {
        return this.hasCancelledAncestor;
    }
}
