/*
 * Back handler that dismisses the navigator's snackbar while it is shown and reports the press as
 * consumed; otherwise it returns false and leaves the press unhandled here.
 */
package unnamed;

public final class DismissBackCallback extends Availability {
    public final SnackbarFragmentBinder navigator;

    public DismissBackCallback(SnackbarFragmentBinder navigator) {
        this.navigator = navigator;
    }

    @Override
    public final boolean handleBack() {
        SnackbarFragmentBinder navigator = this.navigator;
        if (navigator.snackbar.isShown()) {
            navigator.snackbar.dismiss();
            return true;
        }
        return false;
    }
}
