/*
 * The setters copy the given maps into fresh HashMaps, so later changes to the caller's map do not
 * reach this object; the getters, however, return the live internal maps. Passing null to a setter
 * throws NullPointerException from the HashMap copy.
 */
package com.calvero.client.core.entity;

import app.config.SdkConstants;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The server's feature switches, by area id: the gift exchange and the network monitor. Each
 * list's default is its "ALL" entry, false when it has none.
 * Saved whole, so it is Serializable.
 */
public class SwitchInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The field is declared as HashMap rather than Map, so its type is itself Serializable and the
     * whole object can be saved.
     */
    private HashMap<String, Boolean> giftSwitch = new HashMap<>();
    private HashMap<String, Boolean> netMonitorSwitch = new HashMap<>();

    public void setGiftSwitch(Map<String, Boolean> giftSwitch) {
        this.giftSwitch = new HashMap<>(giftSwitch);
    }

    public void setNetMonitorSwitch(Map<String, Boolean> netMonitorSwitch) {
        this.netMonitorSwitch = new HashMap<>(netMonitorSwitch);
    }

    public Map<String, Boolean> getGiftSwitchList() {
        return giftSwitch;
    }

    public boolean getGiftSwitchDefault() {
        // Boolean.TRUE.equals treats a missing ALL_SCOPE key or a null value as false, instead of
        // unboxing null and throwing.
        return Boolean.TRUE.equals(giftSwitch.get(SdkConstants.ALL_SCOPE));
    }

    public Map<String, Boolean> getNetMonitorSwitchList() {
        return netMonitorSwitch;
    }

    public boolean getNetMonitorSwitchDefault() {
        return Boolean.TRUE.equals(netMonitorSwitch.get(SdkConstants.ALL_SCOPE));
    }
}
