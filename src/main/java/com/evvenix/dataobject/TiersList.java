/*
 * Requests the tiers of trackId, with an istrickProgress value and the session fields; the reply
 * nests the tier list under responseData as TiersDetail items.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TiersList {

	
	@SerializedName("status")
	public String status;
	
	@SerializedName("message")
	public String message;
	
	@SerializedName("responseData")
	public ResponseData responsedata;
	
	public class ResponseData{
		@SerializedName("Tiers")
		public List<TiersDetail> mTiersList;
		
	}
	//common parameters
		public String deviceId,deviceType,isGuest;
		public String userId,token;
		public String trackId,istrickProgress;
	
}
