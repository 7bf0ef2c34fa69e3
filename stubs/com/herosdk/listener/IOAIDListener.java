/*
 * Stand-in for the maker's channel SDK (com.herosdk), which can't be had here: see HeroSdk.
 */
package com.herosdk.listener;

/** Receives the device's advertising id (OAID). */
public interface IOAIDListener {
    void onOAID(String oaid);
}
