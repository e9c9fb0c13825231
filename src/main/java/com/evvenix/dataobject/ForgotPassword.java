/*
 * Sends an email for password recovery and reads status, message and a plain-string responseData.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

public class ForgotPassword {
	
	@SerializedName("message")
	public String message;
	@SerializedName("responseData")
	public String responseData;
	@SerializedName("status")
	public String status;
	
	public String email;

}
