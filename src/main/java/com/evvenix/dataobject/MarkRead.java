/*
 * Sends msgId with the session fields and a guest flag, and reads status and message from the
 * reply.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

public class MarkRead {
	
	@SerializedName("status")
	public String status;
	@SerializedName("message")
	public String message;
	
	public String msgId;
	
	//common parameters
	public String deviceId,deviceType,userId,token;
	public String isGuest;

}
