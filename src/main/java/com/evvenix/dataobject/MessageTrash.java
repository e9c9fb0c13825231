/*
 * Trash request for message msgId with a type value and the session fields; the reply gives status
 * and message.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

public class MessageTrash {
   
	@SerializedName("status")
	public String status;
	@SerializedName("message")
	public String message;
	
	//common parameters
			public String deviceId,deviceType,userId,token;
			public String isGuest;
			
			public String msgId,type;
}
