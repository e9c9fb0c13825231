/*
 * Holds the fields of a video upload or link request, plus two nested Gson types: the shared
 * status reply and the delete-video body. The outer fields have no SerializedName keys, because
 * callers take them out one by one through the getters. Each getter passes through nonNull, so a
 * field that was never set reads as an empty string.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

import java.io.File;

/**
 * Fields of a video upload or link request; each one is sent as its own multipart part, so the
 * getters give "" in place of null.
 */
public class VideoUploadModel {

    private String userId;
    private String deviceId;
    private String deviceType;
    private String token;
    private String trickid;
    private String url;
    private File file;

    public String getUserId() {
        return nonNull(userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return nonNull(deviceId);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return nonNull(deviceType);
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getToken() {
        return nonNull(token);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTrickid() {
        return nonNull(trickid);
    }

    public void setTrickid(String trickid) {
        this.trickid = trickid;
    }

    public String getUrl() {
        return nonNull(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Maps null to "" and passes any other value through unchanged. An unset trickid reads as "",
     * while "42" stays "42".
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Reply of upload, link, delete and rating requests.
     */
    public static class ResponseData {
        /**
         * Public fields that callers read directly. A key missing from the reply leaves the field
         * null, so compare with that in mind.
         */
        @SerializedName("status")
        public String status;
        @SerializedName("message")
        public String message;
    }

    /**
     * Body of trashStudentUploadedVideo.
     */
    public static class DeleteVideoModel {
        /**
         * Unlike the outer class, these fields have SerializedName keys and go out together as one
         * JSON body. They have no getters and no null mapping. By Gson's default, any field left
         * unset is dropped from the body.
         */
        @SerializedName("userId")
        private String userId;
        @SerializedName("deviceId")
        private String deviceId;
        @SerializedName("deviceType")
        private String deviceType;
        @SerializedName("token")
        private String token;
        @SerializedName("trickId")
        private String trickId;
        @SerializedName("videoId")
        private String videoId;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setTrickId(String trickId) {
            this.trickId = trickId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }
    }
}
