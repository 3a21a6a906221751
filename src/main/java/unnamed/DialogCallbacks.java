/*
 * Declares only the Listener interface, with one method per dialog button; each receives the
 * dialog's tag.
 */
package unnamed;

/**
 * Host callbacks of the app's message dialogs; the tag is the one the dialog was shown with.
 */
public final class DialogCallbacks {
    public interface Listener {
        void onDialogPositive(String tag);

        void onDialogNegative(String tag);
    }
}
