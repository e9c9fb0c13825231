/*
 * Builds video requests for deleting a video, listing the user's own videos, adding a YouTube link
 * to a trick and uploading a video file with progress reporting. Each request goes through a new
 * CommunicationManager with a task id and this object as the callback. The link and upload
 * requests send every field as a separate multipart text part. onResult checks each id in its own
 * if block. On a 200 status with a non-null response, it stores either the reply's message or the
 * whole model in AppInstance and then calls onSuccessRedirection. Any other outcome calls
 * onFailureRedirection, and a null response also shows a toast with the message and the status
 * code.
 */
package com.evvenix.managers;

import android.content.Context;
import android.widget.Toast;

import com.evvenix.async.ApiClient;
import com.evvenix.async.ProgressRequestBody;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.MyVideosRequestModel;
import com.evvenix.dataobject.MyVideosResponseModel;
import com.evvenix.dataobject.VideoUploadModel;
import com.evvenix.interfaces.ApiInterface;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.utils.Utility;
import com.evvenix.utils.Constants;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

import sdei.support.lib.interfaces.CallBack;

public class VideoUploadManager implements CallBack{



	String authentication=Constants.WebServices.AUTHORIZATION;

	ApiInterface apiService;

	CommunicationManager commObj;
	Context context;
	ServiceRedirection serviceRedirectionObj;
	int tasksID;
	Utility utilObj;

	public VideoUploadManager(Context con, ServiceRedirection serviceRedirection){
		context=con;
		utilObj = new Utility(context);
		serviceRedirectionObj = serviceRedirection;
		apiService =	ApiClient.createService(ApiInterface.class,authentication);
	}


	/*
	* Server Request for to Delete a single user video.
	* */
	public void deleteVideoForTrick(VideoUploadModel.DeleteVideoModel req){

		commObj= new CommunicationManager(context);
		tasksID=1125;
		Call<VideoUploadModel.ResponseData> resCall = apiService.deleteVideo(req);
		commObj.CallWebService(this, tasksID, resCall);

	}

	/*
	* Getting Own User videos
	* */
	public void getMyUploadedVideos(MyVideosRequestModel req){
		commObj= new CommunicationManager(context);
		tasksID=1129;
		Call<MyVideosResponseModel> resCall = apiService.getMyUploadedvideo(req);
		commObj.CallWebService(this, tasksID, resCall);
	}



	/*
	* Server Request for to add a YouTube link to a trick.
	* */
	public void addYoutubeLink(VideoUploadModel req){
		commObj= new CommunicationManager(context);
		tasksID=1126;

		// Every field becomes its own text part typed multipart/form-data. RequestBody.create
		// encodes the string, so a null getter value throws here before any request is sent.
		RequestBody userIdPart = RequestBody.create(
				MediaType.parse("multipart/form-data"),req.getUserId());

		RequestBody deviceIdPart = RequestBody.create(
				MediaType.parse("multipart/form-data"),req.getDeviceId());

		RequestBody deviceTypePart = RequestBody.create(
				MediaType.parse("multipart/form-data"),req.getDeviceType());

		RequestBody tokenPart = RequestBody.create(
				MediaType.parse("multipart/form-data"),req.getToken());

		RequestBody trickIdPart = RequestBody.create(
				MediaType.parse("multipart/form-data"),req.getTrickid());

		RequestBody urlPart = RequestBody.create(
				MediaType.parse("multipart/form-data"),req.getUrl());

		// The parts are passed in the order the ApiInterface method declares; reordering them
		// would send values under the wrong fields.
		Call<VideoUploadModel.ResponseData> resCall = apiService.addYoutubeLink(userIdPart,deviceIdPart,deviceTypePart,tokenPart,trickIdPart,urlPart);
		commObj.CallWebService(this, tasksID, resCall);

	}



	/*
	* Server Request for to Upload video.
	* */
	public void uploadVideoToServer(File  videoFile, VideoUploadModel req, ProgressRequestBody.UploadCallbacks progress){

		commObj= new CommunicationManager(context);
		tasksID=1124;
		RequestBody file = new ProgressRequestBody(videoFile, "video/*", progress);
		// The file is sent under the form field "learnerVideo" with its on-disk name, for example
		// "clip.mp4".
		MultipartBody.Part body = MultipartBody.Part.createFormData("learnerVideo", videoFile.getName(), file);

		RequestBody userIdPart = RequestBody.create(
				MediaType.parse("multipart/form-data"),req.getUserId());

		RequestBody deviceIdPart = RequestBody.create(
				MediaType.parse("multipart/form-data"),req.getDeviceId());

		RequestBody deviceTypePart = RequestBody.create(
				MediaType.parse("multipart/form-data"),req.getDeviceType());

		RequestBody tokenPart = RequestBody.create(
				MediaType.parse("multipart/form-data"),req.getToken());

		RequestBody trickIdPart = RequestBody.create(
				MediaType.parse("multipart/form-data"),req.getTrickid());

		Call<VideoUploadModel.ResponseData> resCall = apiService.uploadVideo(body,userIdPart,deviceIdPart,deviceTypePart,tokenPart,trickIdPart);

		// The toast is guarded so a failure to show it cannot stop the request from being queued
		// afterwards.
		try{
			Toast.makeText(context, "File-> "+videoFile.getName()+", upload started",Toast.LENGTH_LONG).show();
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		commObj.CallWebService(this, tasksID, resCall);

	}


	@Override
	public void onResult(Response response, int taskID, int statusCode, String message) {




		// These are separate if blocks rather than an else chain; the ids differ, so at most one
		// block runs per result.
		if(taskID==1124)
		{
			if(response!=null)
			{
				if(statusCode==200)
				{
					// If the body is null or of another type, the stored text becomes "Video "
					// plus the exception's message, and success is still reported.
					try{
						AppInstance.videoUpload=((VideoUploadModel.ResponseData)response.body()).message;
					}catch (Exception e){
						e.printStackTrace();
						AppInstance.videoUpload="Video "+e.getMessage();
					}
					serviceRedirectionObj.onSuccessRedirection(taskID);
				}
				else
				{
					serviceRedirectionObj.onFailureRedirection(message, taskID);
				}
			}

			else
			{

				// The failure callback runs before the toast, so the toast text such as " Message
				// timeout" followed by "StatusCode 0" appears after any redirection work.
				serviceRedirectionObj.onFailureRedirection(message, taskID);
				Toast.makeText(context," Message "+message+"\nStatusCode "+statusCode,Toast.LENGTH_LONG).show();

			}
		}

		if(taskID==1125)
		{
			if(response!=null)
			{
				if(statusCode==200)
				{
					try{
						AppInstance.videoDeleted=((VideoUploadModel.ResponseData)response.body()).message;
					}catch (Exception e){
						e.printStackTrace();
						AppInstance.videoDeleted="Video "+e.getMessage();
					}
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
				Toast.makeText(context," Message "+message+"\nStatusCode "+statusCode,Toast.LENGTH_LONG).show();

			}
		}

		if(taskID==1126)
		{
			if(response!=null)
			{
				if(statusCode==200)
				{
					try{
						// The YouTube link result shares AppInstance.videoUpload with file
						// uploads, so whichever reply arrives last overwrites the other.
						AppInstance.videoUpload=((VideoUploadModel.ResponseData)response.body()).message;
					}catch (Exception e){
						e.printStackTrace();
						AppInstance.videoUpload="Video "+e.getMessage();
					}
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
				Toast.makeText(context," Message "+message+"\nStatusCode "+statusCode,Toast.LENGTH_LONG).show();

			}
		}

		if(taskID==1129)
		{
			if(response!=null)
			{
				if(statusCode==200)
				{
					// If the cast fails, my_videos_response keeps its earlier value, yet success
					// is still reported.
					try{
						AppInstance.my_videos_response=((MyVideosResponseModel)response.body());
					}catch (Exception e){
						e.printStackTrace();

					}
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
				Toast.makeText(context," Message "+message+"\nStatusCode "+statusCode,Toast.LENGTH_LONG).show();

			}
		}

	}
}
