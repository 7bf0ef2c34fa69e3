/*
 * Mutable holder that is filled through its setters and read back through its getters; nothing
 * checks the values, so an unset path or text stays null and an unset duration stays 0.
 */
package com.calvero.client.api.entity;

/** A recorded voice message: its file, its length and its text. */
public class RecordInfo {
    private String recordedPath;
    private int duration;
    private String convertText;

    public String getRecordedPath() {
        return recordedPath;
    }

    public void setRecordedPath(String recordedPath) {
        this.recordedPath = recordedPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getConvertText() {
        return convertText;
    }

    public void setConvertText(String convertText) {
        this.convertText = convertText;
    }
}
