/*
 * Carries a change-password request (old, new and retyped password plus the shared session fields)
 * and reads the reply's status and message.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

public class ChangePassword {

	
	//Get Parameters
	@SerializedName("status")
	public String Status;
	@SerializedName("message")
	public String Message;
	public String newpassword,retypepassword,oldpassword;
	
	
	//common parameters
	public String deviceId,deviceType;
	public String userId,token;
	 
	
	
}
