/*
 * Fetches sent messages with the session fields and guest flag; responseData is read into
 * mMessageList with the same MessageDetail shape as the inbox.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SentBoxMessage {

	
	@SerializedName("status")
	public String status;
	
	@SerializedName("message")
	public String message;
	
	@SerializedName("responseData")
	public List<MessageDetail> mMessageList;
	//common parameters
		public String deviceId,deviceType,userId,token;
		public String isGuest;
	
	}
