/*
 * Sends requests for tracks, profile edits, profile image, registration token, other users'
 * uploads and video ratings, each through a new CommunicationManager tagged with a fixed task id
 * and with this object as the callback. onResult routes on that id. When the response is non-null
 * and the status is 200, it casts the body to the type the request expects, stores it in a static
 * field of AppInstance and calls onSuccessRedirection. Otherwise it calls onFailureRedirection
 * with the message. Callers get results by reading AppInstance after the success callback, not
 * from a return value.
 */
package com.evvenix.managers;

import android.content.Context;

import com.evvenix.async.ApiClient;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.EditProfile;
import com.evvenix.dataobject.EditProfileImage;
import com.evvenix.dataobject.RegisterationToken;
import com.evvenix.dataobject.SaveRatingRequestModel;
import com.evvenix.dataobject.StudentUploadRequestModel;
import com.evvenix.dataobject.StudentUploadResponseModel;
import com.evvenix.dataobject.Tracks;
import com.evvenix.dataobject.VideoUploadModel;
import com.evvenix.interfaces.ApiInterface;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.utils.Utility;
import com.evvenix.utils.Constants;

import retrofit2.Call;
import retrofit2.Response;

import sdei.support.lib.interfaces.CallBack;

public class TracksManager implements CallBack{



	/**
	 * Passed to ApiClient when the service is built in the constructor.
	 */
	String authentication=Constants.WebServices.AUTHORIZATION;

	ApiInterface apiService;
	
	CommunicationManager commObj;
	Context context;
	ServiceRedirection serviceRedirectionObj;
	/**
	 * Holds the id of the most recent request only; each request method overwrites it, and
	 * onResult routes on its own taskID argument instead.
	 */
	int tasksID;
	Utility utilObj;
	
	public TracksManager(Context con, ServiceRedirection serviceRedirection){
		context=con;
		utilObj = new Utility(context);
		serviceRedirectionObj = serviceRedirection;
		// The service is built once per manager with the configured authentication value, and every
		// request method reuses it.
		apiService =	ApiClient.createService(ApiInterface.class,authentication);
	}
	
	
	
	public void getTracksList(Tracks req){
		// Each request replaces commObj with a fresh CommunicationManager, so this field only
		// refers to the latest one.
		commObj= new CommunicationManager(context);
		tasksID=104;
		Call<Tracks> resCall = apiService.getTracks(req);
		commObj.CallWebService(this, tasksID, resCall);
		
	}

	public void editUserProfile(EditProfile req){
		commObj=new CommunicationManager(context);
		tasksID=105;
		Call<EditProfile> resCall = apiService.editProfile(req);
		commObj.CallWebService(this, tasksID, resCall);
	}

	public void editUserProfileImage(EditProfileImage req){
		commObj=new CommunicationManager(context);
		tasksID=106;
		Call<EditProfileImage> resCall = apiService.editProfileImage(req);
		commObj.CallWebService(this, tasksID, resCall);
	}


	public void sendRegisterationToken(RegisterationToken req){
		commObj=new CommunicationManager(context);
		tasksID=116;
		Call<RegisterationToken> resCall = apiService.sendRegisToken(req);
		commObj.CallWebService(this, tasksID, resCall);
	}


	/**
	 * The request and response use different model types; the StudentUploadResponseModel result
	 * lands in AppInstance.studentUploadResponseModel.
	 */
	public void getOtherUploadedTrickList(StudentUploadRequestModel req){
		commObj=new CommunicationManager(context);
		tasksID=1127;
		Call<StudentUploadResponseModel> resCall = apiService.getStudentUploadedVideos(req);
		commObj.CallWebService(this, tasksID, resCall);
	}

	/**
	 * The rating reply is typed as VideoUploadModel.ResponseData and is stored in
	 * AppInstance.rateVideo.
	 */
	public void addRatingToVideo(SaveRatingRequestModel req){
		commObj=new CommunicationManager(context);
		tasksID=1128;
		Call<VideoUploadModel.ResponseData> resCall = apiService.addRating(req);
		commObj.CallWebService(this, tasksID, resCall);
	}


	
	@Override
	public void onResult(Response response, int taskID, int statusCode, String message) {

		if(taskID==104)
		{

			// A null response goes to failure whatever the status code is, so a 200 without a
			// Response object is still reported as a failure.
			if(response!=null)
			{
				if(statusCode==200)
				{
					// The cast must match the call's declared response type; a body of another
					// type would throw ClassCastException before any callback runs.
					AppInstance.tracksObj=(Tracks) response.body();
					serviceRedirectionObj.onSuccessRedirection(taskID);
				}
				else
				{
					serviceRedirectionObj.onFailureRedirection(message, taskID);
				}
			}

			else
			{

				serviceRedirectionObj.onFailureRedirection(message, taskID);

			}
		}
		else if(taskID==105)
		{
			if(response!=null)
			{
				if(statusCode==200)
				{
					AppInstance.editObj=(EditProfile)response.body();
					serviceRedirectionObj.onSuccessRedirection(taskID);
				}
				else
				{
					serviceRedirectionObj.onFailureRedirection(message, taskID);
				}
			}

			else
			{

				serviceRedirectionObj.onFailureRedirection(message, taskID);

			}
		}
		else if(taskID==106)
		{
			if(response!=null)
			{
				if(statusCode==200)
				{
					AppInstance.editprofileimageObj=(EditProfileImage)response.body();
					serviceRedirectionObj.onSuccessRedirection(taskID);
				}
				else
				{
					serviceRedirectionObj.onFailureRedirection(message, taskID);
				}
			}

			else
			{

				serviceRedirectionObj.onFailureRedirection(message, taskID);

			}
		}
		else
		if(taskID==116)
		{
			if(response!=null)
			{
				if(statusCode==200)
				{
					AppInstance.regisTokenObj=(RegisterationToken)response.body();
					serviceRedirectionObj.onSuccessRedirection(taskID);
				}
				else
				{
					serviceRedirectionObj.onFailureRedirection(message, taskID);
				}
			}

			else
			{

				serviceRedirectionObj.onFailureRedirection(message, taskID);

			}
		}
		else if(taskID==1127)
		{
			if(response!=null)
			{
				if(statusCode==200)
				{
					AppInstance.studentUploadResponseModel=(StudentUploadResponseModel) response.body();
					serviceRedirectionObj.onSuccessRedirection(taskID);
				}
				else
				{
					serviceRedirectionObj.onFailureRedirection(message, taskID);
				}
			}

			else
			{

				serviceRedirectionObj.onFailureRedirection(message, taskID);

			}
		}
		else if(taskID==1128)
		{
			if(response!=null)
			{
				if(statusCode==200)
				{
					AppInstance.rateVideo=(VideoUploadModel.ResponseData) response.body();
					serviceRedirectionObj.onSuccessRedirection(taskID);
				}
				else
				{
					serviceRedirectionObj.onFailureRedirection(message, taskID);
				}
			}

			else
			{

				serviceRedirectionObj.onFailureRedirection(message, taskID);

			}
		}

	}
}
