/*
 * Holds the video details of a trick as read from JSON, and moves a subset of them through an
 * Android Bundle. toBundle writes seven fields under the class's key constants; fromBundle reads
 * those same keys back but builds a TrickDetail, not a PreRequisiteDetail. Fields such as title,
 * trickName, parentTrick, level_title, videoSnapShot and videoId are never written to the bundle,
 * so they do not survive the round trip.
 */
package com.evvenix.dataobject;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class PreRequisiteDetail stores the video details of a trick.
 * 
 * 
 */
public class PreRequisiteDetail implements Serializable {

	@SerializedName("id")
	public String id;

	@SerializedName("title")
	public String title;

	@SerializedName("tricks_id")
	public String tricksId;

	@SerializedName("short_description")
	public String shortDescription;

	@SerializedName("instrictor_id")
	public String instrictorId;

	@SerializedName("description")
	public String description;

	@SerializedName("trick_name")
	public String trickName;

	@SerializedName("parent_trick")
	public String parentTrick;

	@SerializedName("level_title")
	public String level_title;

	@SerializedName("video_snap_shot")
	public String videoSnapShot;

	@SerializedName("videoId")
	public String videoId;
	@SerializedName("video_title")
	public String videoTitle;
	@SerializedName("youtubevidid")
	public String youtubevidid;
	@SerializedName("is_completed")
	public String is_completed;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTricksId() {
		return tricksId;
	}

	public void setTricksId(String tricksId) {
		this.tricksId = tricksId;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVideoSnapShot() {
		return videoSnapShot;
	}

	public void setVideoSnapShot(String videoSnapShot) {
		this.videoSnapShot = videoSnapShot;
	}

	public String getTrickName() {
		return trickName;
	}

	public void setTrickName(String trickName) {
		this.trickName = trickName;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public String getYoutubevidid() {
		return youtubevidid;
	}

	public void setYoutubevidid(String youtubevidid) {
		this.youtubevidid = youtubevidid;
	}

	public String getIs_completed() {
		return is_completed;
	}

	public void setIs_completed(String is_completed) {
		this.is_completed = is_completed;
	}

	/**
	 * Keys differ from field names: videoTitle goes under "title", shortDescription under
	 * "subtitle" and youtubevidid under "youtubeurl", so readers must use these constants rather
	 * than the field names.
	 */
	public Bundle toBundle() {

		Bundle bundle = new Bundle();
		bundle.putString(KEY_ID, id);
		bundle.putString(TRICKS_ID, tricksId);
		bundle.putString(KEY_TITLE, videoTitle);
		bundle.putString(KEY_SUBTITLE, shortDescription);
		bundle.putString(KEY_DESCRIPTION, description);
		bundle.putString(YOUTUBE_URL, youtubevidid);
		bundle.putString(KEY_IS_COMPLETED, is_completed);

		return bundle;

	}

	/**
	 * Returns null for a null bundle. A key missing from a non-null bundle comes back from
	 * getString as null, so the matching TrickDetail field is set to null rather than failing.
	 */
	public static final TrickDetail fromBundle(Bundle pBundle) {
		if (pBundle == null)
			return null;

		TrickDetail objTrickDetail = new TrickDetail();

		objTrickDetail.setId(pBundle.getString(KEY_ID));
		objTrickDetail.setTricks_id(pBundle.getString(TRICKS_ID));
		objTrickDetail.setDescription(pBundle.getString(KEY_DESCRIPTION));
		// KEY_TITLE carries the value written from videoTitle, so it lands in the TrickDetail
		// video title.
		objTrickDetail.setVideo_title(pBundle.getString(KEY_TITLE));
		objTrickDetail.setShort_description(pBundle.getString(KEY_SUBTITLE));
		objTrickDetail.setYoutubevidid(pBundle.getString(YOUTUBE_URL));
		objTrickDetail.setIs_completed(pBundle.getString(KEY_IS_COMPLETED));

		return objTrickDetail;
	}

	/**
	 * toBundle and fromBundle both use these keys, so renaming one keeps the two sides in step.
	 * KEY_TITLE equals the JSON key of title yet holds videoTitle.
	 */
	public static final String TRICKS_ID = "tricksid";
	public static final String KEY_TITLE = "title";// come from videoTitle
	public static final String KEY_SUBTITLE = "subtitle";// come from
															// shortDescription
	public static final String YOUTUBE_URL = "youtubeurl";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_ID = "id";
	public static final String KEY_IS_COMPLETED = "iscompleted";
}
