/*
 * ListView that, on ACTION_DOWN with fast scroll enabled, saves the fast scroller's state through
 * FastScrollFixer's reflective fields. It then runs the plain ListView handling and writes the
 * saved state back, so the superclass's handling cannot change that field. fastScroll is used
 * without a null check, so it must be set before any touch arrives.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import java.lang.reflect.Field;

public final class FastScrollListView extends ListView implements FastScrollFixer.TouchListener {
    public FastScrollFixer fastScroll;

    public FastScrollListView(Context context) {
        super(context);
    }

    @Override // android.widget.AbsListView, android.view.ViewGroup
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        FastScrollFixer fixer = this.fastScroll;
        AbsListView listView = fixer.listView;
        // Action 0 is ACTION_DOWN; the path also needs FastScrollFixer to have found its scroller
        // field.
        if (listView.isFastScrollEnabled() && FastScrollFixer.fastScrollField != null && motionEvent != null && motionEvent.getActionMasked() == 0) {
            Object scroller = fixer.getFastScroller();
            if (scroller != null) {
                Object state = fixer.readState(scroller);
                if (state != null) {
                    // The fixer's list view is cast to TouchListener, and onUpEvent runs
                    // ListView's own onInterceptTouchEvent without coming back through this
                    // override.
                    fixer.interceptResult = ((FastScrollFixer.TouchListener) listView).onUpEvent(motionEvent);
                    // put the saved state back on the fast scroller after dispatching
                    Field field = fixer.stateField;
                    if (field != null) {
                        // A failed reflective write is ignored and leaves whatever state the
                        // superclass set.
                        try {
                            field.set(scroller, state);
                        } catch (Exception unused) {
                        }
                    }
                    return fixer.interceptResult;
                }
            }
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        FastScrollFixer fixer = this.fastScroll;
        AbsListView listView = fixer.listView;
        if (listView.isFastScrollEnabled() && FastScrollFixer.fastScrollField != null && motionEvent != null && motionEvent.getActionMasked() == 0) {
            Object scroller = fixer.getFastScroller();
            if (scroller != null) {
                Object state = fixer.readState(scroller);
                if (state != null) {
                    fixer.touchResult = ((FastScrollFixer.TouchListener) listView).onDownEvent(motionEvent);
                    // put the saved state back on the fast scroller after dispatching
                    Field field = fixer.stateField;
                    if (field != null) {
                        try {
                            field.set(scroller, state);
                        } catch (Exception unused) {
                        }
                    }
                    return fixer.touchResult;
                }
            }
        }
        try {
            // Exceptions from ListView's touch handling are reported as an unhandled event.
            return super.onTouchEvent(motionEvent);
        } catch (Exception unused2) {
            return false;
        }
    }

    @Override // unnamed.FastScrollFixer.TouchListener
    public final boolean onDownEvent(MotionEvent motionEvent) {
        try {
            return super.onTouchEvent(motionEvent);
        } catch (Exception unused) {
            return false;
        }
    }

    @Override // unnamed.FastScrollFixer.TouchListener
    public final boolean onUpEvent(MotionEvent motionEvent) {
        return super.onInterceptTouchEvent(motionEvent);
    }
}
