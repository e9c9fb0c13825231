/*
 * Sends a profile image in the images field with the session fields; the reply carries status,
 * message and the new profile image path.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

public class EditProfileImage {

	@SerializedName("status")
	public String status;

	@SerializedName("message")
	public String message;

	@SerializedName("responseData")
	public ResponseData responseData;

	public class ResponseData {
		@SerializedName("profile_image")
		public String profile_image;

	}

	// common parameters
	public String deviceId, deviceType, userId, token;
	public String images;

}
