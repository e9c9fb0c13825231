/*
 * Sends a deviceToken value with the session fields and reads back status and message.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

public class RegisterationToken {
	   
	@SerializedName("status")
	public String status;
	@SerializedName("message")
	public String message;
	
	public String deviceToken;
	//common parameters
	public String deviceId,deviceType,userId,token;
	
}
