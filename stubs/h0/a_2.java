/*
 * Stand-in for h0.a_2, a renamed support-library helper (ConfigurationCompat) that is not
 * available here: a(Configuration) gives the configuration's locale list, whose c(i) is the i-th
 * locale.
 */
package h0;

import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public final class a_2 {
    private final Configuration configuration;

    private a_2(Configuration configuration) {
        this.configuration = configuration;
    }

    public static a_2 a(Configuration configuration) {
        return new a_2(configuration);
    }

    /** The locale at index i (before API 24 only index 0, the configuration's locale). */
    public Locale c(int i) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(i);
        }
        return i == 0 ? configuration.locale : null;
    }
}
