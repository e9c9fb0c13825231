/*
 * Maps the learner_profile object returned after a profile edit: user and role ids, record id,
 * names, email, country id and image path, each kept as a string.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

public class LearnerProfile {
	@SerializedName("users_id")
	public String users_id;
	@SerializedName("roles_id")
	public String roles_id;
	@SerializedName("id")
	public String id;
	@SerializedName("first_name")
	public String first_name;
	@SerializedName("last_name")
	public String last_name;
	@SerializedName("email")
	public String email;
	@SerializedName("country_id")
	public String country_id;
	@SerializedName("profile_image")
	public String profile_image;
	
	
}
