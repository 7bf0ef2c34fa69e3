/*
 * Immutable answer to an order report that pairs the platform's trade number with the order's
 * status; both values are fixed by the constructor and only read back through the getters.
 */
package store;

/**
 * The server's answer to an order report (OrderCallBack's result): the platform's trade number for
 * the order and the order's status.
 */
public class BaseStore {
    private final String platTradeNo;
    private final String status;

    public BaseStore(String platTradeNo, String status) {
        this.platTradeNo = platTradeNo;
        this.status = status;
    }

    public String getPlatTradeNo() {
        return platTradeNo;
    }

    public String getStatus() {
        return status;
    }
}
