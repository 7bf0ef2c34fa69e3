/*
 * Checks that on a faked Xiaomi device with ro.miui.notch set to 1, NotchManager picks the
 * XiaomiNotch adapter, and that this adapter reports an enabled notch and the manufacturer name.
 */
package notch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.concurrent.atomic.AtomicReference;

import app.notch.NotchInfo;
import vendor.XiaomiNotch;

@RunWith(RobolectricTestRunner.class)
public class NotchManagerTest {

    @Test
    public void aXiaomiWithTheMiuiNotchPropertyReportsANotch() {
        // Manufacturer and property are faked before getAdapter is called, so the adapter is
        // chosen with them in place.
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowSystemProperties.override("ro.miui.notch", "1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        NotchAdapter adapter = NotchManager.getInstance().getAdapter();
        AtomicReference<NotchInfo> info = new AtomicReference<>();
        // info is read right after this call, so the test needs checkNotch to call back before it
        // returns.
        adapter.checkNotch(activity, info::set);

        assertTrue(adapter instanceof XiaomiNotch);
        assertTrue(info.get().isNotchEnable());
        assertEquals("Xiaomi", info.get().getManufacturer());
    }
}
