/*
 * Converts dip values to pixels for the current screen.
 */
package app.util;

import android.content.Context;

/**
 * Density conversions.
 */
public class DisplayUtil {

	/** dip to pixels, rounded to the nearest pixel. */
	public static int dipToPx(Context context, int dip) {
		// Adding 0.5 before the cast rounds: 3 dip at density 1.5 is 4.5, plus 0.5 is 5.0, giving
		// 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
