/*
 * Builds a share provider by reflection from the class a ThirdProvider names. It calls that
 * class's constructor taking an Activity, then initAppId with the params. A failure in either step
 * is logged. If construction or the cast to ShareBase fails, null is returned; if only initAppId
 * throws, the already built provider is still returned.
 */
package share;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Map;

import org.jar.bloc.third.ThirdProvider;
import app.screenshot.Logger2;

public class ShareFactory {
    public static ShareProvider createProvider(Activity activity, ThirdProvider third, Map<String, Object> params, String uid, Map<String, String> tokenMap, String model, String appKey, Map<String, String> extra, ArrayList<Integer> otherTypes) {
        ShareBase provider = null;
        try {
            provider = (ShareBase) third.getProviderClass().getConstructor(new Class[]{Activity.class}).newInstance(new Object[]{activity});
            provider.initAppId(params);
        } catch (Exception exception) {
            Logger2.log("ThirdFactory createThird exception " + exception.toString());
        }
        return provider;
    }
}
