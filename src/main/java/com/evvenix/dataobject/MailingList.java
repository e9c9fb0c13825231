/*
 * Fetches the people a message can be addressed to, using the session fields and guest flag; each
 * responseData entry becomes a Recipient with its id, email and names.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MailingList {
	@SerializedName("status")
	public String status;
	@SerializedName("message")
	public String message;
	
	@SerializedName("responseData")
	public List<Recipient> recipientList;

	//common parameters
	public String deviceId,deviceType,userId,token;
	public String isGuest;
	
	/**
	 * Holds one entry of the responseData array.
	 */
	public class Recipient{
		
		@SerializedName("id")
		public String id;
		@SerializedName("email")
		public String email;
		@SerializedName("first_name")
		public String first_name;
		@SerializedName("last_name")
		public String last_name;
	
	}
}
