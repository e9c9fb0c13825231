/*
 * Requests the user's subscribed tracks with the session fields and guest flag; each responseData
 * entry becomes a SubscribedTracksList with its completion status.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrackProgress {

	
	@SerializedName("status")
	public String status;
	@SerializedName("message")
	public String message;
	
	@SerializedName("responseData")
	public List<SubscribedTracksList> subscribedTracksList;

	//common parameters
	public String deviceId,deviceType,isGuest;
	public String userId,token;
	
	
	
}
