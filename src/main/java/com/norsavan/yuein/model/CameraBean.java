package com.norsavan.yuein.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * An IP camera's id (did) and login, saved as JSON in the camera device's place field.
 */
public class CameraBean implements Serializable {
    private String did;
    private String username;
    private String password;

    public CameraBean() {

    }

    public CameraBean(String did, String username, String password) {
        this.did = did;
        this.username = username;
        this.password = password;
    }

    public String getDid() {
        return did;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Fills this instance in place and returns it, as Reminder.fromJson does. A null or empty
     * string leaves every field unchanged.
     */
    public CameraBean fromJson(String json) {
        if (json != null && json.length() > 0) {
            CameraBean temp = new Gson().fromJson(json, CameraBean.class);
            this.did = temp.did;
            this.username = temp.username;
            this.password = temp.password;
        }
        return this;
    }
}
