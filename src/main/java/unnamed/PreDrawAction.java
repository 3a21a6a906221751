package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public final class PreDrawAction implements ViewTreeObserver.OnPreDrawListener {
	public final LifecycleFunction<View, Boolean> predicate;
	public final View view;
	public final ViewTreeObserver observer;

	public PreDrawAction(View view, ViewTreeObserver observer, LifecycleFunction<View, Boolean> predicate) {
		this.view = view;
		this.observer = observer;
		this.predicate = predicate;
	}

	@Override
	public final boolean onPreDraw() {
		// Since the view may have changed we want to use the new
		// tree observer
		ViewTreeObserver localObserver = observer;
		// A dead observer cannot be used any more, so the view's current one is taken.
		if (!observer.isAlive()) {
			localObserver = view.getViewTreeObserver();
		}

		// remove this listener so that it runs only once
		if (localObserver != null && localObserver.isAlive()) {
			localObserver.removeOnPreDrawListener(this);
		}
		// The predicate decides whether the current draw goes ahead.
		return predicate.invoke(view).booleanValue();
	}

}
