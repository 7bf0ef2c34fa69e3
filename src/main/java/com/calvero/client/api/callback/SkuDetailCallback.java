package com.calvero.client.api.callback;

/** Callback of a channel feature this SDK's channels do not offer; it declares no events. */
public interface SkuDetailCallback {
}
