/*
 * Plain holder for a learner's ids, names, email, country, account status and image.
 */
package com.evvenix.dataobject;

public class Learner {

	
	public String users_id,roles_id,id,first_name,last_name;
	public String email,country_id,countryName,activation_used,userstatus,profile_image;
	
}
