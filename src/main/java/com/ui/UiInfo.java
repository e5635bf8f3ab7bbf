package com.ui;

/**
 * The statistics user: its id, the device MAC and whether it is new (type 0) or returning (type 1).
 */
public class UiInfo {

    private String uid;
    private String mac;
    private int    userType;

    public UiInfo(String uid, String mac, int userType) {
        this.uid = uid;
        this.mac = mac;
        this.userType = userType;
    }

    public String getUid() {
        return uid;
    }

    public String getMac() {
        return mac;
    }

    public int getUserType() {
        return userType;
    }
}
