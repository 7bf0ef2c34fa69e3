/*
 * A single-method listener, so a lambda can implement it.
 */
package com.calvero.client.api.callback;

/** The data SDK's server settings, as text ("" when they could not be read). */
public interface BdcServerBeanCallback {
    void onChange(String serverBean);
}
