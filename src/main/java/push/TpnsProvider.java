package push;

import com.calvero.client.inner.ITPNS;

/**
 * Hands out the push module (TPNS) that the channel starts once the protocol is agreed. This build
 * has no push module, so there is none to hand out.
 */
public class TpnsProvider {

    public static ITPNS getTpns() {
        return null;
    }
}
