/*
 * Gson request body that asks for one trick's uploads by other learners. Callers set the session
 * fields and the trick id, and Gson writes each under its SerializedName key.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

/**
 * Body of getStudentUploadedVideos: the uploads of other learners for one trick.
 */
public class StudentUploadRequestModel {

    @SerializedName("userId")
    private String userId;
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("deviceType")
    private String deviceType;
    @SerializedName("isGuest")
    private String isGuest;
    @SerializedName("token")
    private String token;
    /**
     * The only field besides the session fields. It picks which trick's uploads the reply lists.
     */
    @SerializedName("trickId")
    private String trickId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTrickId(String trickId) {
        this.trickId = trickId;
    }
}
