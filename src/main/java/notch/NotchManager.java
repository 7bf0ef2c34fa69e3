/*
 * Picks one notch adapter for the device by its lower-cased brand and keeps it in a lazily created
 * singleton. Callers get the instance first, then ask it for the adapter. Brands other than the
 * five listed fall back to DefaultNotch.
 */
package notch;

import android.text.TextUtils;

import rom.RomInfo;
import vendor.DefaultNotch;
import vendor.HuaweiNotch;
import vendor.OppoNotch;
import vendor.SmartisanNotch;
import vendor.VivoNotch;
import vendor.XiaomiNotch;

public class NotchManager {

    private static volatile NotchManager instance;

    NotchAdapter adapter;

    private NotchManager() {
    }

    public static NotchManager getInstance() {
        if (instance == null) {
            synchronized (NotchManager.class) {
                // The second check inside the lock keeps two racing first callers from building
                // two instances, and volatile makes the stored reference visible to other threads.
                if (instance == null) {
                    instance = new NotchManager();
                }
            }
        }
        return instance;
    }

    public NotchAdapter getAdapter() {
        // The first adapter chosen is returned on every later call, so the brand is read only
        // once.
        if (adapter != null) {
            return adapter;
        }

        // Example: a brand of "Xiaomi" becomes "xiaomi" and selects XiaomiNotch; a brand matching
        // none of the five, such as an empty one, selects DefaultNotch.
        String brand = RomInfo.getBrand().toLowerCase();
        if (TextUtils.equals(brand, "huawei")) {
            adapter = new HuaweiNotch();
        } else if (TextUtils.equals(brand, "xiaomi")) {
            adapter = new XiaomiNotch();
        } else if (TextUtils.equals(brand, "oppo")) {
            adapter = new OppoNotch();
        } else if (TextUtils.equals(brand, "vivo")) {
            adapter = new VivoNotch();
        } else if (TextUtils.equals(brand, "smartisan")) {
            adapter = new SmartisanNotch();
        } else {
            adapter = new DefaultNotch();
        }

        return adapter;
    }

}
