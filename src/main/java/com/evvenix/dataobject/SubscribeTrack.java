/*
 * Sends a trackId with the session fields; the reply nests a tier list under responseData's
 * "Tiers" key, the same shape TiersList reads.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscribeTrack {
	@SerializedName("status")
	public String status;
	@SerializedName("message")
	public String message;

	@SerializedName("responseData")
	public ResponseData responsedata;

	public class ResponseData {
		@SerializedName("Tiers")
		public List<TiersDetail> mTiersList;

	}

	public String trackId;

	// common parameters
	public String deviceId, deviceType, isGuest;
	public String userId, token;

}
