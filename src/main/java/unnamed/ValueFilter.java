/*
 * Abstract Android Filter that adds an accepts() check for subclasses to define.
 */
package unnamed;

import android.widget.Filter;

public abstract class ValueFilter extends Filter {
    public abstract boolean accepts();
}
