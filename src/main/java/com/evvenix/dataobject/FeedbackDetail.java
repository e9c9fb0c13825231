/*
 * One feedback item in a list reply: id, video title, short description, reviews text and snapshot
 * image, all read as strings.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

public class FeedbackDetail{

	@SerializedName("id")
	public	String id;
	@SerializedName("video_title")
	public String video_title;
	@SerializedName("short_description")
	public String short_description;
	@SerializedName("reviews")
	public String reviews;
	@SerializedName("video_snap_shot")
	public String video_snap_shot;
	
}
