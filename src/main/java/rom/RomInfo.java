/*
 * Gives callers the maker name and a reflective reader for system properties; both are static and
 * hold no state.
 */
package rom;

import android.os.Build;

/**
 * The device maker, which picks the notch adapter, and the system properties through which makers
 * publish their notch settings.
 */
public class RomInfo {

    /**
     * The maker as the device reports it, e.g. "HUAWEI", "Xiaomi", "OPPO".
     */
    public static String getBrand() {
        return Build.MANUFACTURER;
    }

    /**
     * Reads a system property through the hidden android.os.SystemProperties; "" when it is unset
     * or can't be read.
     */
    public static String getProperty(String key) {
        try {
            // SystemProperties is not public API, so it is reached by name through reflection.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            // get(key, def) is static, hence the null receiver. "" is passed as the default for an
            // unset key.
            Object value = properties.getMethod("get", String.class, String.class).invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
