/*
 * Adapts activity-level callbacks to a FragmentManager, with one instance for each event type.
 * Each accept call casts its argument to that type's class and forwards to the manager only when
 * fm.د() returns true. Every forwarding call passes false as its last argument.
 */
package unnamed;

import android.content.res.Configuration;

import androidx.core.app.MultiWindowModeChangedInfo;
import androidx.core.app.PictureInPictureModeChangedInfo;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentManager;

/**
 * Forwards events to a held {@link FragmentManager}, chosen by event type:
 *
 * <ul>
 *   <li>0 -- {@link Configuration} changed.</li>
 *   <li>1 -- {@link Integer} level; only the value 80 is forwarded.</li>
 *   <li>2 -- {@link MultiWindowModeChangedInfo}.</li>
 *   <li>any other -- {@link PictureInPictureModeChangedInfo}.</li>
 * </ul>
 */
public final class FragmentManagerConsumer implements Consumer {
    /**
     * Fixed at construction; the argument to accept must match the class this value selects, or
     * the cast throws ClassCastException.
     */
    public final int eventType;
    public final FragmentManager fragmentManager;

    public FragmentManagerConsumer(FragmentManager fragmentManager, int eventType) {
        super();
        this.eventType = eventType;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void accept(Object data) {
        int type = this.eventType;
        FragmentManager fm = this.fragmentManager;
        switch (type) {
            case 0: {
                Configuration config = (Configuration) data;
                if (fm.د()) {
                    fm.讆(false);
                }
                return;
            }
            case 1: {
                Integer reserved = (Integer) data;
                // The comparison unboxes reserved, so a null argument throws NullPointerException,
                // but only when fm.د() is true, since && short-circuits.
                if (fm.د() && reserved == 80) {
                    fm.齰(false);
                }
                return;
            }
            case 2: {
                MultiWindowModeChangedInfo info = (MultiWindowModeChangedInfo) data;
                if (fm.د()) {
                    // Passes the info's 豅 field on unchanged.
                    fm.鷟(info.豅, false);
                }
                return;
            }
            // Any eventType other than 0, 1 or 2 lands here, so data of any other class throws
            // ClassCastException at this cast.
            default: {
                PictureInPictureModeChangedInfo info = (PictureInPictureModeChangedInfo) data;
                if (fm.د()) {
                    fm.鷭(info.豅, false);
                }
                return;
            }
        }
    }
}
