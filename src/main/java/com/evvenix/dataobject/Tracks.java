/*
 * Requests one page of tracks; the reply nests them under responseData.tracks, split into the
 * "all" and "newest" lists of TracksDetail.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Tracks {

	// Get Parameters
	@SerializedName("status")
	public String Status;
	@SerializedName("message")
	public String Message;

	@SerializedName("responseData")
	public ResponseData responseData;

	public class ResponseData {
		@SerializedName("tracks")
		public tracks tracks;

	}

	/**
	 * The lower-case class name is also the field name used in ResponseData; either list is null
	 * when its key is absent.
	 */
	public class tracks {
		@SerializedName("all")
		public List<TracksDetail> alltracks;
		@SerializedName("newest")
		public List<TracksDetail> newest;
	}
	
	public String page;

	// common parameters
	public String deviceId, deviceType, isGuest;
	public String userId, token;

}
