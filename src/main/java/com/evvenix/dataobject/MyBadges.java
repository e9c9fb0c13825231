/*
 * Requests one page of the user's badges; the reply holds a list of BadgeDetail and a badge count.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyBadges {

	// Get Parameters
	@SerializedName("status")
	public String Status;
	@SerializedName("message")
	public String Message;
	
	@SerializedName("responseData")
	public ResponseData responseData;

	public class ResponseData {
		
		@SerializedName("badges")
		public List<BadgeDetail> mybadges;

		/**
		 * This is an int, so it stays 0 when the reply omits the key.
		 */
		@SerializedName("badgesCount")
		public int badgesCount;
	
	}
	
	public String page;

	// common parameters
	public String deviceId, deviceType, isGuest;
	public String userId, token;

}
