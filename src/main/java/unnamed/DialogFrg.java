/*
 * close() uses dismissAllowingStateLoss, so it still works after the host has saved its state.
 */
package unnamed;

/**
 * Message dialog that its owner closes itself, e.g. a "waiting" note while work runs.
 */
public final class DialogFrg extends AlertDialogFragment {
    public void close() {
        dismissAllowingStateLoss();
    }
}
