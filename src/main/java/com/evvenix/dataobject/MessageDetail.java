/*
 * One message row in inbox and sent-box replies: id, read flag, a person's names and image,
 * subject and body, all read as strings.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

public class MessageDetail {

	@SerializedName("id")
	public String id;
	@SerializedName("is_read")
	public String is_read;
	@SerializedName("last_name")
	public String last_name;
	@SerializedName("profile_image")
	public String profile_image;
	@SerializedName("first_name")
	public String first_name;
	@SerializedName("subject")
	public String subject;
	@SerializedName("message")
	public String message;
}
