/*
 * Gson target for the reply that lists a learner's uploads. The outer object holds the list, and
 * each ResponseDatum maps one video's snake_case keys to camel-case getters.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of getMyUploadedVideos. responseData stays an empty list when the key is missing.
 */
public class MyVideosResponseModel {

    @SerializedName("responseData")
    private List<ResponseDatum> responseData = new ArrayList<>();

    public List<ResponseDatum> getResponseData() {
        return responseData;
    }

    public static class ResponseDatum {
        @SerializedName("video_title")
        private String video_title;
        @SerializedName("created")
        private String created;
        @SerializedName("trick_name")
        private String trick_name;
        /**
         * A float, so a reply without this key leaves it at 0, and RatingComparator then sorts
         * that video after any positively rated one.
         */
        @SerializedName("rating")
        private float rating;
        @SerializedName("video_path")
        private String video_path;
        @SerializedName("youtubevidid")
        private String youtubevidid;
        @SerializedName("tricks_id")
        private String tricks_id;

        public String getVideoTitle() {
            return video_title;
        }

        public String getCreated() {
            return created;
        }

        public String getTrickName() {
            return trick_name;
        }

        public float getRating() {
            return rating;
        }

        public String getVideoPath() {
            return video_path;
        }

        public String getYoutubevidid() {
            return youtubevidid;
        }

        public String getTricksId() {
            return tricks_id;
        }
    }
}
