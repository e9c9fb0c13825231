/*
 * Sends a trick id and status with the session fields; the reply gives a status, a message and an
 * empty response body.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

public class CompleteTrick {

	@SerializedName("status")
	public String status;
	
	@SerializedName("message")
	public String message;
	
	@SerializedName("responseData")
	public ResponseData responsedata;
	
	public class ResponseData{
		
	}
	public String trickId,trickStatus;
	
	
	//common parameters
	public String deviceId,deviceType,isGuest;
	public String userId,token;
	
	
	
}
