/*
 * Carries a sign-up request: names, country, email, user type, password and its repeat, a terms
 * flag and device fields, here named device_id and device_type. The reply gives status, message
 * and a string responseData.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

public class RegisteredLearner {

	
	public String firstName;

	public String lastName;

	public String country;

	public String email;

	public String usertype;

	public String password;

	public String password2;

	public String agreetoterms;

	
	//common parameters
	public String device_id,device_type;
	
	
	
	@SerializedName("responseData")
	public String responseData;
	@SerializedName("message")
	public String message;
	@SerializedName("status")
	public String status;
	
	

}
