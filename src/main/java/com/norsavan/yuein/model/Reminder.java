/*
 * Holds reminder preferences (an overall enable, voice on/off with a voice index, and vibration
 * on/off) and converts them to and from JSON with Gson.
 */
package com.norsavan.yuein.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class Reminder implements Serializable{
    private boolean enable=true;
    private boolean voiceEnable=true;
    private int voiceIndex=0;
    private boolean vibrationEnable=true;

    public Reminder(){

    }

    public Reminder(boolean enable, boolean voiceEnable, int voiceIndex, boolean vibrationEnable) {
        this.enable = enable;
        this.voiceEnable = voiceEnable;
        this.voiceIndex = voiceIndex;
        this.vibrationEnable = vibrationEnable;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isVoiceEnable() {
        return voiceEnable;
    }

    public void setVoiceEnable(boolean voiceEnable) {
        this.voiceEnable = voiceEnable;
    }

    public int getVoiceIndex() {
        return voiceIndex;
    }

    public void setVoiceIndex(int voiceIndex) {
        this.voiceIndex = voiceIndex;
    }

    public boolean isVibrationEnable() {
        return vibrationEnable;
    }

    public void setVibrationEnable(boolean vibrationEnable) {
        this.vibrationEnable = vibrationEnable;
    }

    /**
     * Gson serialises the four fields by name, and a new Gson instance is built on each call.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Null or empty input leaves this object unchanged. Otherwise Gson parses a temporary instance
     * and its four fields overwrite these, so keys absent from the JSON take the no-arg defaults
     * (true, true, 0, true) rather than the current values. Returns this for chaining.
     */
    public Reminder fromJson(String json) {
        if (json != null && json.length() > 0) {
            Reminder temp = new Gson().fromJson(json, Reminder.class);
            this.enable=temp.enable;
            this.voiceEnable=temp.voiceEnable;
            this.voiceIndex=temp.voiceIndex;
            this.vibrationEnable=temp.vibrationEnable;
        }
        return this;
    }
}
