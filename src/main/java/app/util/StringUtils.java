/*
 * Null-or-empty checks and rounded decimal formatting.
 */
package app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Text helpers of the community SDK.
 */
public class StringUtils {

	/** Null or "" (blank text counts as present). */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** value / divisor rounded half-up to decimals places, e.g. (1234, 1000.0, 2) gives "1.23". */
	public static String formatSeconds(long value, double divisor, int decimals) {
		// Divides in double, and BigDecimal.valueOf takes its shortest decimal form, so (1235,
		// 1000.0, 2) rounds 1.235 up to "1.24". A zero divisor gives Infinity, which BigDecimal
		// rejects with NumberFormatException.
		return BigDecimal.valueOf(value / divisor).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
	}
}
