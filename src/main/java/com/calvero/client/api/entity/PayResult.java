/*
 * Immutable value that a payment path hands back: the constructor fixes all three fields and the
 * getters only read them, so a result never changes after it is built.
 */
package com.calvero.client.api.entity;

/** The outcome of a payment: a code, a message and the game's trade number. */
public class PayResult {
    private final int code;
    private final String msg;
    private final String gameTradeNo;

    public PayResult(int code, String msg, String gameTradeNo) {
        this.code = code;
        this.msg = msg;
        this.gameTradeNo = gameTradeNo;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getGameTradeNo() {
        return gameTradeNo;
    }
}
