/*
 * Sends an edited first name, last name and country id with the session fields, and reads back
 * status, message and the updated learner profile.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

public class EditProfile {

	@SerializedName("status")
	public String status;

	@SerializedName("message")
	public String message;

	@SerializedName("responseData")
	public ResonseData responseData;

	/**
	 * Wraps the learner_profile object nested under responseData.
	 */
	public class ResonseData {

		@SerializedName("learner_profile")
		public LearnerProfile learner_profile;

	}

	// common parameters
	public String deviceId, deviceType, userId, token;
	public String firstname, lastname;
	public String country_id;
    
	
}
