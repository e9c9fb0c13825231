/*
 * Serves as both request and response for unsubscribing from a track: the unannotated fields go
 * out under their own names, and Gson fills status, message and the tier list from the reply.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UnsubscribeTrack
{
    public String userId;

    public String token;

    public String deviceId;

    public String deviceType;

    public String trackId;

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("responseData")
    public ResponseData responsedata;

    public String isGuest;

    public class ResponseData
    {
        @SerializedName("Tiers")
        public List<TiersDetail> mTiersList;
    }
}
