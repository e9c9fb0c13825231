/*
 * Logout request with the session fields and a guest flag; the reply gives status, message and an
 * empty response object.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

public class LogOut {

	@SerializedName("status")
	public String status;
	@SerializedName("message")
	public String message;
	
	@SerializedName("responseData")
	public ResponseData responsedata;
	
	public class ResponseData{
		
	}
	//common parameters
	public String deviceId,deviceType,userId,token,isGuest;
	
}
