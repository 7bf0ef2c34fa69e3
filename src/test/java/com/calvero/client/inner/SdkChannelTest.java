/*
 * Checks how UserCallBackWrapper fans out channel user events: a login success reaches each
 * DataMonitor before the game's callback, while logout is reported only to the game. Dynamic-proxy
 * recorders write who.method(args) into one list, so the order of the entries is the order of the
 * calls.
 */
package com.calvero.client.inner;

import static org.junit.Assert.assertEquals;


import com.calvero.client.api.callback.UserCallBack;
import com.calvero.client.inner.callback.UserCallBackWrapper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkChannelTest {

    /** Records "who.method(args)" for every call on the interface. */
    private static <T> T recorder(Class<T> type, String who, List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    // Calls without arguments are written with empty parentheses; the others use
                    // Arrays.toString of their arguments.
                    calls.add(who + "." + method.getName() + (args == null ? "()" : Arrays.toString(args)));
                    return null;
                }));
    }

    @Test
    public void wrapperReachesMonitorsThenGameAndLogoutOnlyTheGame() {
        List<String> calls = new ArrayList<>();
        List<DataMonitor> monitors = new ArrayList<>();
        SdkChannel channel = new SdkChannel();
        channel.setUserCallBack(new UserCallBackWrapper(recorder(UserCallBack.class, "game", calls), monitors));
        // A monitor registered after the wrapper was made still hears the events.
        monitors.add(recorder(DataMonitor.class, "bdc", calls));

        channel.getUserCallBack().onLoginSuccess(200, "e30=");
        // Logout with a null activity still reports onLogoutFinish with 200 and an empty message
        // to the game, and adds no monitor entry.
        channel.logout(null, "");

        assertEquals(Arrays.asList("bdc.onLoginSuccess[200, e30=]", "game.onLoginSuccess[200, e30=]",
                "game.onLogoutFinish[200, ]"), calls);
    }
}
