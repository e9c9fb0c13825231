/*
 * Gson request body for rating one video. The caller fills the session fields, the video id and
 * the rating through the setters, and Gson writes each field under its SerializedName key.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

/**
 * Body of saveVideoRating; rating is a whole number from "1" to "5".
 */
public class SaveRatingRequestModel {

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
    @SerializedName("videoId")
    private String videoId;
    /**
     * Kept as text. RateDialog produces it with String.valueOf on a star count that is never below
     * 1.
     */
    @SerializedName("rating")
    private String rating;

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

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}
