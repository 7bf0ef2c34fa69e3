/*
 * Carries a numeric code beside the message so callers can branch on the kind of failure.
 * getErrorMessage returns the same text as getMessage.
 */
package com.calvero.common.okhttp;

/**
 * A failed request: the negative client codes (-200 no network, -300 connect error, -301 non-2xx,
 * -302 response IO, -400 empty body, -500 certificate chain) or the HTTP status of a 2xx reply
 * with no body.
 */
public class OkHttpException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Negative for client-side failures, otherwise an HTTP status.
     */
    private final int errorCode;
    private final String errorMessage;

    public OkHttpException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
