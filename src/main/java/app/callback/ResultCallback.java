/*
 * A generic single-method callback for results that arrive later.
 */
package app.callback;

/**
 * Receives the outcome of an asynchronous call: a value, or null when the call failed.
 */
public interface ResultCallback<T> {

    void onCall(T result);
}
