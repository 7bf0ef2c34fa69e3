/*
 * Lazily builds a name-to-monitor map from the comma-separated DataChannels setting, creating each
 * named monitor class by reflection. The map is built once under the class lock, on the first call
 * of either public method, and kept for the life of the process, so later changes to the setting
 * are not seen.
 */
package monitor;

import android.text.TextUtils;

import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.inner.DataMonitor;
import com.calvero.common.utils.LogUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data monitors that config DataChannels names (comma-separated), by name; "bdc" is DataAgent.
 * They are made on first use; a name with no monitor class is skipped.
 */
public class DataMonitorRegistry {
    private static final Map<String, String> CLASSES =
            Collections.singletonMap("bdc", "com.calvero.client.data.bdc.DataAgent");

    private static Map<String, DataMonitor> monitors;

    private static synchronized Map<String, DataMonitor> monitors() {
        if (monitors == null) {
            // A LinkedHashMap keeps the setting's order, which getMonitorKeys returns.
            monitors = new LinkedHashMap<>();
            String channels = PlatInfo.getValue("DataChannels");
            for (String name : TextUtils.isEmpty(channels) ? new String[0] : channels.split(",")) {
                name = name.trim();
                try {
                    // A name missing from CLASSES gives Class.forName(null), which throws; like a
                    // missing class, this lands in the catch and the name is skipped. Example:
                    // "bdc, xyz" yields only bdc, with xyz logged.
                    monitors.put(name, (DataMonitor) Class.forName(CLASSES.get(name)).newInstance());
                } catch (Exception e) {
                    LogUtil2.warn("no data monitor '" + name + "': " + e);
                }
            }
        }
        return monitors;
    }

    public static List<String> getMonitorKeys() {
        return new ArrayList<>(monitors().keySet());
    }

    public static DataMonitor getMonitor(String key) {
        return monitors().get(key);
    }
}
