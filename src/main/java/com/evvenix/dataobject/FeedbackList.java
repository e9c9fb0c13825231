/*
 * Requests a user's feedback list with the session fields; the reply's responseData array is read
 * into mFeedbackList as FeedbackDetail items.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedbackList {

	@SerializedName("status")
	public String status;
	@SerializedName("message")
	public String message;
	
	@SerializedName("responseData")
	public List<FeedbackDetail> mFeedbackList;
	
	//common parameters
	public String deviceId,deviceType,userId,token;
	
	
}
