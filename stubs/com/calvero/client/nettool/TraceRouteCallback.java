/*
 * Stand-in for the traceroute library's callback (its package renamed into the SDK's), which
 * can't be had here: one line per hop, then the whole trace or a failure code and reason.
 */
package com.calvero.client.nettool;

import trace.TraceRouteResult;

public interface TraceRouteCallback {
    void onUpdate(String line);

    void onSuccess(TraceRouteResult result);

    void onFailed(int code, String reason);
}
