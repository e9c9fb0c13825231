/*
 * Gson target for the reply that lists other learners' uploads of a trick. Each ResponseDatum
 * holds one video's ids, title, description, path, rating and creation text. The same object is
 * what RateDialog passes back to RateDialogAction alongside the chosen stars.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of getStudentUploadedVideos. responseData stays an empty list when the key is missing.
 */
public class StudentUploadResponseModel {

    @SerializedName("responseData")
    private List<ResponseDatum> responseData = new ArrayList<>();

    public List<ResponseDatum> getResponseData() {
        return responseData;
    }

    /**
     * Shares its JSON keys with MyVideosResponseModel.ResponseDatum and adds id, users_id and
     * description. Because it is a separate type, RatingComparator does not accept these items.
     */
    public static class ResponseDatum {
        @SerializedName("id")
        private String id;
        @SerializedName("users_id")
        private String users_id;
        @SerializedName("tricks_id")
        private String tricks_id;
        @SerializedName("video_title")
        private String video_title;
        @SerializedName("description")
        private String description;
        @SerializedName("video_path")
        private String video_path;
        @SerializedName("youtubevidid")
        private String youtubevidid;
        /**
         * The request side sends ratings as text, but the reply's rating is read as a float. A
         * missing key leaves it at 0.
         */
        @SerializedName("rating")
        private float rating;
        @SerializedName("created")
        private String created;

        public String getId() {
            return id;
        }

        public String getUsersId() {
            return users_id;
        }

        public String getTricksId() {
            return tricks_id;
        }

        public String getVideoTitle() {
            return video_title;
        }

        public String getDescription() {
            return description;
        }

        public String getVideoPath() {
            return video_path;
        }

        public String getYoutubevidid() {
            return youtubevidid;
        }

        public float getRating() {
            return rating;
        }

        public String getCreated() {
            return created;
        }
    }
}
