/*
 * Carries a feedback request (video id, comment and the shared session fields) and reads back the
 * status and message of the reply.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

public class AddFeedback {
 
	@SerializedName("status")
	public String status;
	@SerializedName("message")
	public String message;
	public String videoId,comment;
	
	//common parameters
	public String deviceId,deviceType,userId,token;
}
