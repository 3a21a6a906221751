/*
 * Exposes the wrapped function so that equality between observers can be decided by comparing it.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * An observer that wraps a function; observers wrapping equal functions count as equal.
 */
public interface FunctionHolder {
    Function1 getFunction();
}
