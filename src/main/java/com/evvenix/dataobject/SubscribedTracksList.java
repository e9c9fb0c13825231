/*
 * One subscribed track row from the progress reply: id, title, creation time and completion
 * status, all as strings.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

public class SubscribedTracksList {
	
	@SerializedName("id")
	public String id;
	@SerializedName("title")
	public String title;
	@SerializedName("created")
	public String created;
	@SerializedName("complete_stat")
	public String complete_stat;

}
