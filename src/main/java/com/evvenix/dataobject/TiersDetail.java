/*
 * One tier of a track: its name, completion flag, learning status, trick count and the TrickDetail
 * entries read from "trickList".
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TiersDetail implements Serializable {

	
	
	@SerializedName("is_tier_complete")
	public String is_tier_complete;
	
	@SerializedName("trickList")
	public  List<TrickDetail> mTrickList;
	
	@SerializedName("Name")
	public String Name;

	@SerializedName("learningStatus")
	public String learningStatus;
	
	@SerializedName("trickCount")
	public String trickCount;

}
