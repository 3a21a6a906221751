/*
 * Only holds the callback interface through which a dismissed guide step asks for the next one.
 */
package unnamed;

/**
 * Contract between the feature guide (ShowcaseFragment) and the guide steps a window shows.
 */
public final class ShowcaseContract {
    /**
     * Told when a guide step shown by TutorialHelper has been dismissed, so the next step can be
     * shown.
     */
    public interface ShowRequestListener {
        void onShowRequest();
    }
}
