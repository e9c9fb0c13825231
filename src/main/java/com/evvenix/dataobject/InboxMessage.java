/*
 * Fetches inbox messages with the session fields and a guest flag; responseData is read as a list
 * of MessageDetail entries.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InboxMessage {

	@SerializedName("responseData")
	public List<MessageDetail> messageList;

	@SerializedName("status")
	public String status;
	@SerializedName("message")
	public String message;

	// common parameters
	public String deviceId, deviceType, isGuest, userId, token;

}
