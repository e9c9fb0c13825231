/*
 * One track entry: id, title, logo, users_id, type, short and long descriptions, completion
 * status, tier and trick counts and a subscribe flag. Every value, the counts included, is read as
 * a string, so numbers such as totalTiers must be parsed before use.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

public class TracksDetail {

	@SerializedName("id")
	public String id;
	@SerializedName("title")
	public String title;
	@SerializedName("logo")
	public String logo;
	@SerializedName("complete_stat")
	public String complete_stat;
	@SerializedName("totalTiers")
	public String totalTiers;
	@SerializedName("tricksCount")
	public String tricksCount;
	@SerializedName("users_id")
	public String users_id;
	@SerializedName("type")
	public String type;
	@SerializedName("short_description")
	public String short_description;
	@SerializedName("description")
	public String description;
	@SerializedName("subscribeFlag")
	public String subscribeFlag;

}
