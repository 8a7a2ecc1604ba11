package com.norsavan.yuein.camera.bean;

/**
 * One preset-position slot of a camera (a row of DBHelper's CameraPlaceTable): str_uid is the
 * camera's did, num the preset number, place the order on screen, isset whether the slot holds a
 * preset, img_url the snapshot taken when it was set.
 */
public class PlaceholderBean {
    private String id;
    private boolean isset;
    private String str_uid;
    private int num;
    private int place;
    private String img_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isIsset() {
        return isset;
    }

    public void setIsset(boolean isset) {
        this.isset = isset;
    }

    public String getStr_uid() {
        return str_uid;
    }

    public void setStr_uid(String str_uid) {
        this.str_uid = str_uid;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getPlace() {
        return place;
    }

    public void setPlace(int place) {
        this.place = place;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
