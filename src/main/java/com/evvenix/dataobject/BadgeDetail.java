/*
 * Maps one badge entry from a JSON reply: its image path, ids, title, earn date, the tricks it
 * covers and the people listed in its details. The string constants are keys kept alongside it.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BadgeDetail {

	@SerializedName("tricks")
	public List<TricksList> trickslist;
	@SerializedName("badge_path")
	public String badge_path;
	@SerializedName("badges_id")
	public String badges_id;
	@SerializedName("tracks_id")
	public String tracks_id;
	@SerializedName("badgeTitle")
	public String badgeTitle;
	@SerializedName("badgedetails")
	public List<DetailsBadge> badgedetails;
	@SerializedName("id")
	public String id;
	@SerializedName("earnDate")
	public String earnDate;
	/**
	 * Holds one trick name from the "tricks" array.
	 */
	public class TricksList implements Serializable {
		@SerializedName("trick_name")
		public String trick_name;
	}

	public class DetailsBadge {

		@SerializedName("first_name")
		public String first_name;
		@SerializedName("last_name")
		public String last_name;

	}

	public static final String FIRST_NAME = "first_name";
	public static final String EARN_DATE = "earn_date";
	public static final String LAST_NAME = "last_name";
	public static final String TRICKS = "tricks";
	/**
	 * Same key string as PreRequisiteDetail.YOUTUBE_URL.
	 */
	public static final String YOUTUBE_URL = "youtubeurl";

}
