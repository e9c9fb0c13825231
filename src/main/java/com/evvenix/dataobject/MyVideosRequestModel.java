/*
 * Gson request body for the learner's own uploads. Callers set the user, device, guest flag and
 * token through the setters, and Gson writes each private field under the key in its
 * SerializedName.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

/**
 * Body of getMyUploadedVideos: the signed-in learner's own uploads.
 */
public class MyVideosRequestModel {

    @SerializedName("userId")
    private String userId;
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("deviceType")
    private String deviceType;
    /**
     * A String, not a boolean, so it goes into the JSON as text.
     */
    @SerializedName("isGuest")
    private String isGuest;
    @SerializedName("token")
    private String token;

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
}
