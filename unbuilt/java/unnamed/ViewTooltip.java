/*
 * Tooltip tied to a required non-null View that shows at once when the view is ready and otherwise
 * waits for the next layout pass.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;

public final class ViewTooltip extends TooltipBase {
    public final View view;

    public ViewTooltip(View view, CharSequence charSequence, CharSequence charSequence2) {
        super(charSequence, charSequence2);
        if (view != null) {
            this.view = view;
            return;
        }
        throw new IllegalArgumentException("Given null view to target");
    }

    @Override
    public final void show(TooltipListener tooltipListener) {
        ShowTooltipTask showTooltipTask = new ShowTooltipTask(this, tooltipListener);
        View view = this.view;
        // If ViewCompat.鱙(view) is false or either dimension is 0, showing is handed to a one-shot
        // global layout listener that receives the observer, the view and the task.
        if (!ViewCompat.鱙(view) || view.getWidth() <= 0 || view.getHeight() <= 0) {
            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new OneShotLayoutListener(viewTreeObserver, view, showTooltipTask));
            return;
        }
        showTooltipTask.run();
    }
}
