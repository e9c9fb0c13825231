/*
 * Holds the app's shared model objects as public static fields, so every screen reads and writes
 * the same instances. The first call to getAppInstance builds the singleton and creates most of
 * the models; later calls return that same object and leave the models untouched.
 */
package com.evvenix.dataobject;

import debug.LogUtility;

/**
 * Class AppInstance is created to create singleton objects for all models that
 * are required in the lifetime of application
 * 
 */
public class AppInstance {

	/**
	 * Stays null until the first getAppInstance call, and that null is what marks the models as
	 * not yet created.
	 */
	private static AppInstance appInstance;
	public static User userObj;
	public static RegisteredLearner learnerObj;
	public static GetCountries countryObj;
	public static InboxMessage inboxobj;
	public static ForgotPassword forgotObj;
	public static Tracks tracksObj;
	public static EditProfileImage editprofileimageObj;
	public static TiersList tiersObj;
	public static MyBadges badgeObj;
	public static SentBoxMessage sentObj;
	public static EditProfile editObj;
	public static ChangePassword changeObj;
	public static LogUtility logObj;
	public static CompleteTrick trickObj;
	public static LogOut logoutObj;
	public static ComposeMessage composeObj;
	public static FeedbackList feedlistObj;
	public static MarkRead markObj;
	public static RegisterationToken regisTokenObj;
	public static GetResponse responseObj;
	public static MailingList mailObj;
	public static MessageTrash messageObj;
	public static AddFeedback feedObj;
	public static TrackProgress trackprogressObj;
	public static SubscribeTrack subscribeTrackObj;
	public static UnsubscribeTrack unsubscribeTrackObj;
	public static StudentUploadResponseModel studentUploadResponseModel;
	/**
	 * Like the fields below it and changeObj and feedObj, this is not created in getAppInstance
	 * and stays null until something assigns it.
	 */
	public static VideoUploadModel.ResponseData rateVideo;
	public static MyVideosResponseModel my_videos_response;


	public static String videoUpload,videoDeleted;



	public static AppInstance getAppInstance() {

		// Only the first call enters here, so the models are created once and a second call does
		// not reset them.
		if (appInstance == null) {
			appInstance = new AppInstance();
			userObj = new User();
			countryObj = new GetCountries();
			learnerObj =new RegisteredLearner();
			tracksObj=new Tracks();
			forgotObj = new ForgotPassword();
			editObj=new EditProfile();
			editprofileimageObj = new EditProfileImage();
			tiersObj = new TiersList();
			badgeObj=new MyBadges();
			trickObj = new CompleteTrick();
			inboxobj = new InboxMessage();
			sentObj = new SentBoxMessage();
			logoutObj = new LogOut();
			feedlistObj = new FeedbackList();
			composeObj = new ComposeMessage();
			markObj = new MarkRead();
			regisTokenObj = new RegisterationToken();
			responseObj = new GetResponse();
			mailObj = new MailingList();
			messageObj = new MessageTrash();
			trackprogressObj = new TrackProgress();
			unsubscribeTrackObj = new UnsubscribeTrack();
			subscribeTrackObj = new SubscribeTrack();
			// The logger gets a fixed level argument and tag at creation.
			logObj = new LogUtility(1, "trackmytrick");

		}
		return appInstance;

	}

}
