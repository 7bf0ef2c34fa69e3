/*
 * Loads the saved SwitchInfo and looks up a single switch's value in a map from area id to on or
 * off.
 */
package request;

import android.content.Context;

import app.config.SdkConstants;

import com.calvero.client.core.entity.SwitchInfo;
import com.calvero.common.utils.StreamReader;

import java.util.Map;

/** Reads the feature switches that HeroUtil saved from the server's switch info. */
public class SwitchUtil {

    /** The saved switches; an empty SwitchInfo (every switch at its default) before any is saved. */
    public static SwitchInfo getSwitchInfo(Context context) {
        Object saved = StreamReader.readObject(context, SdkConstants.NT_SWITCH_INFO_KEY, SdkConstants.SDK_CONFIG_PARAMS_KEY);
        // A missing object, and an object of any other type, both fall back to a new SwitchInfo.
        return saved instanceof SwitchInfo ? (SwitchInfo) saved : new SwitchInfo();
    }

    /** The switch's value for the name (an area id or "ALL"), or the default when it has none. */
    public static boolean isSwitchOn(Map<String, Boolean> switches, String name, boolean defaultOn) {
        Boolean on = switches == null || name == null ? null : switches.get(name);
        // Example: with switches {"ALL"=true}, the name "5" finds no entry and returns defaultOn;
        // a null map or a null name does the same.
        return on == null ? defaultOn : on;
    }
}
