/*
 * Returns a new TpnsPush on every call, so instances are not shared.
 */
package push;

import com.calvero.client.inner.ITPNS;

/**
 * Hands out the push module (TPNS) that the channel starts once the protocol is agreed.
 */
public class TpnsProvider {

    public static ITPNS getTpns() {
        return new TpnsPush();
    }
}
