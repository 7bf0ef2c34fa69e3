/*
 * Parses one config response on top of BaseResult and exposes the poll state, the interval, the
 * hidden entrances and the red-dot counts. Every field is optional in the JSON: missing numbers
 * become 0, and missing lists or objects leave the collections empty.
 */
package org.jar.bloc.entity;

import org.jar.bloc.model.NavigationInfo;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import app.api.response.BaseResult;

/**
 * The full config of the game (endpoint ALL_CONFIG): the poll state and interval, the entrances
 * the server hides, and the red-dot counts per message name.
 */
public class ConfigEntity extends BaseResult implements NavigationInfo {

    private int state;
    private int interval;
    private final ArrayList<String> hidden = new ArrayList<>();
    private final LinkedHashMap<String, Integer> spots = new LinkedHashMap<>();

    @Override
    public void parse(JSONObject json) {
        // The base class's parse runs first; only then are the r_ keys read.
        super.parse(json);
        state = getInt(json, "r_state", 0);
        interval = getInt(json, "r_interval", 0);
        JSONArray hide = json.optJSONArray("r_hide");
        // The null check sits in the loop condition, so an absent r_hide ends the loop at once;
        // optString turns items that are not strings into strings.
        for (int i = 0; hide != null && i < hide.length(); i++) {
            hidden.add(hide.optString(i));
        }
        JSONObject spot = json.optJSONObject("r_spot");
        if (spot != null) {
            for (Iterator<String> keys = spot.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // A value that is not a number becomes optInt's 0; keys keep the order in which
                // keys() returns them.
                spots.put(key, spot.optInt(key));
            }
        }
    }

    /** 1 while the server wants the config polled. */
    public int getState() {
        return state;
    }

    /** Seconds between polls; 0 stops polling. */
    public int getInterval() {
        return interval;
    }

    /** Entrance keys the server hides. */
    public ArrayList<String> getHidden() {
        return hidden;
    }

    /** Red-dot count per message name. */
    public LinkedHashMap<String, Integer> getSpots() {
        return spots;
    }

    @Override
    public String toString() {
        return "ConfigEntity{state=" + state + ", interval=" + interval + ", hidden=" + hidden + ", spots=" + spots + '}';
    }
}
