/*
 * Stand-in for the Facebook SDK's exception (com.facebook, 4.x), which can't be had here. As in the
 * SDK, its text form is the bare message.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
