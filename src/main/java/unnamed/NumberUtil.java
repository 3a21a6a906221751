package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number formatting for scales shown in texts and logs.
 */
public final class NumberUtil {

    /**
     * The value with at most the given number of decimals and no trailing zeros, e.g. 1.15 or 1.1.
     */
    public static String format(float value, int decimals) {
        return new BigDecimal(Float.toString(value)).setScale(decimals, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }
}
