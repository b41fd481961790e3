/*
 * Holds one joined conference's id, password, server and type, and whether the camera and
 * microphone were on. Every field has only a setter, so this class offers no way to read the
 * values back.
 */
package com.lanvilio.common.data;

/**
 * 本地入会历史中的一条记录
 */
public class ConferenceHistory {
    private String confId;
    private String password;
    private String server;
    private String type;
    private boolean openCamera;
    private boolean openMic;

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOpenCamera(boolean openCamera) {
        this.openCamera = openCamera;
    }

    public void setOpenMic(boolean openMic) {
        this.openMic = openMic;
    }

}
