/*
 * Declares the server calls that Retrofit implements from these annotations; each method returns a
 * Call that is run with execute or enqueue and yields the body converted into the named type.
 * Paths are relative and resolve against the base URL the Retrofit instance is given. Most
 * endpoints are POSTs whose body is the same data-object type that the reply is parsed into, so
 * one object carries request fields out and status, message and response data back.
 */
package com.evvenix.interfaces;

import com.evvenix.dataobject.AddFeedback;
import com.evvenix.dataobject.ChangePassword;
import com.evvenix.dataobject.CompleteTrick;
import com.evvenix.dataobject.ComposeMessage;
import com.evvenix.dataobject.EditProfile;
import com.evvenix.dataobject.EditProfileImage;
import com.evvenix.dataobject.FeedbackList;
import com.evvenix.dataobject.ForgotPassword;
import com.evvenix.dataobject.GetCountries;
import com.evvenix.dataobject.GetResponse;
import com.evvenix.dataobject.InboxMessage;
import com.evvenix.dataobject.LogOut;
import com.evvenix.dataobject.MailingList;
import com.evvenix.dataobject.MarkRead;
import com.evvenix.dataobject.MessageTrash;
import com.evvenix.dataobject.MyBadges;
import com.evvenix.dataobject.MyVideosRequestModel;
import com.evvenix.dataobject.MyVideosResponseModel;
import com.evvenix.dataobject.RegisterationToken;
import com.evvenix.dataobject.RegisteredLearner;
import com.evvenix.dataobject.SaveRatingRequestModel;
import com.evvenix.dataobject.SentBoxMessage;
import com.evvenix.dataobject.StudentUploadRequestModel;
import com.evvenix.dataobject.StudentUploadResponseModel;
import com.evvenix.dataobject.SubscribeTrack;
import com.evvenix.dataobject.TiersList;
import com.evvenix.dataobject.TrackProgress;
import com.evvenix.dataobject.Tracks;
import com.evvenix.dataobject.UnsubscribeTrack;
import com.evvenix.dataobject.User;
import com.evvenix.dataobject.VideoUploadModel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/*** Retrofit endpoints of the backend API ***/
public interface ApiInterface {

    /**
     * Sends a multipart form: the file part has no name in its annotation, so the Part passed in
     * must carry its own form-data name and file name, while each other value is a RequestBody
     * sent under the annotated part name.
     */
    @Multipart
    @POST("uploadLearnerVideo")
    Call<VideoUploadModel.ResponseData> uploadVideo(@Part MultipartBody.Part file,
                                                    @Part("userId") RequestBody userId,
                                                    @Part("deviceId") RequestBody deviceID,
                                                    @Part("deviceType") RequestBody deviceType,
                                                    @Part("token") RequestBody token,
                                                    @Part("trickid") RequestBody trickid
                                                    );


    /**
     * Posts to the same endpoint as uploadVideo but with no file part and an extra url part, so a
     * link is sent in place of a file.
     */
    @Multipart
    @POST("uploadLearnerVideo")
    Call<VideoUploadModel.ResponseData> addYoutubeLink(@Part("userId") RequestBody userId,
                                                    @Part("deviceId") RequestBody deviceID,
                                                    @Part("deviceType") RequestBody deviceType,
                                                    @Part("token") RequestBody token,
                                                    @Part("trickid") RequestBody trickid,
                                                    @Part("url") RequestBody url
                                                        );

    /**
     * These two calls use separate request and response models, unlike most calls below where one
     * type serves both.
     */
    @POST("getStudentUploadedVideos")
    Call<StudentUploadResponseModel> getStudentUploadedVideos(@Body StudentUploadRequestModel studentUploadRequestModel);

    @POST("getMyUploadedVideos")
    Call<MyVideosResponseModel> getMyUploadedvideo(@Body MyVideosRequestModel myVideosRequestModel);

    /**
     * Parsed into the nested VideoUploadModel.ResponseData, the same reply type as the upload and
     * rating calls.
     */
    @POST("trashStudentUploadedVideo")
    Call<VideoUploadModel.ResponseData> deleteVideo(@Body VideoUploadModel.DeleteVideoModel  deleteVideoModel);

    @POST("saveVideoRating")
    Call<VideoUploadModel.ResponseData> addRating(@Body SaveRatingRequestModel saveRatingRequestModel);

    /**
     * Register new learner*/
    @POST("register")
    Call<RegisteredLearner> registerUser(@Body RegisteredLearner registeredLearner);

    /**
     * Both the body and the reply are User: credential fields go out, and status, message,
     * secToken and responseData come back on a new instance.
     */
    @POST("login")
    Call<User> loginUser(@Body User userLogin);
    @POST("forgotPassword")
    Call<ForgotPassword> forgotpass(@Body ForgotPassword forgotPassword);

    @POST("trackList")
    Call<Tracks> getTracks(@Body Tracks tracks);

    @POST("trickList")
    Call<TiersList> getTiersList(@Body TiersList tiersList);

    @POST("subscribedTracks")
    Call<TrackProgress> getSubscribedTracks(@Body TrackProgress trackProgress);

    @POST("subscribeTrackTricks")
    Call<SubscribeTrack> SubscribeTrack(@Body SubscribeTrack subscribeTrack);

    @POST("logout")
    Call<LogOut> logOut(@Body LogOut logOut);

    /**
     * On return, responsedata holds the tier list read from the Tiers key.
     */
    @POST("unSubscribeTrack")
    Call<UnsubscribeTrack> unSubscribeTrack(@Body UnsubscribeTrack unsubscribeTrack);

    @POST("editUserProfile")
    Call<EditProfile> editProfile(@Body EditProfile editProfile);

    @POST("editProfileImage")
    Call<EditProfileImage> editProfileImage(@Body EditProfileImage editProfileImage);

    @POST("changePassword")
    Call<ChangePassword> changePass(@Body ChangePassword changePass);

    @POST("changeTrickLearningStatus")
    Call<CompleteTrick> completetrick(@Body CompleteTrick completetrick);

    @POST("inbox")
    Call<InboxMessage> getInboxMesages(@Body InboxMessage mesages);

    @POST("addVideoComments")
    Call<AddFeedback> composeFeedback(@Body AddFeedback composeFeedback);


    @POST("videoCommentListing")
    Call<FeedbackList> getFeedbackList(@Body FeedbackList feedbackList);

    /**
     * Unlike the other message calls, the reply is parsed into GetResponse rather than the request
     * type.
     */
    @POST("compose")
    Call<GetResponse> composeMessage(@Body ComposeMessage composeMessage);

    @POST("trashMessage")
    Call<MessageTrash> removeMessage(@Body MessageTrash messageTrash);

    @POST("updateDeviceToken")
    Call<RegisterationToken> sendRegisToken(@Body RegisterationToken token);

    @POST("sentBox")
    Call<SentBoxMessage> getSentMessages(@Body SentBoxMessage messages);

    /**
     * The only GET here; it takes no arguments, so no body or user fields are sent.
     */
    @GET("getCountries")
    Call<GetCountries> getCountries();

    @POST("mailingList")
    Call<MailingList> getmailList(@Body MailingList mailingList);

    @POST("markAsRead")
    Call<MarkRead> markRead(@Body MarkRead markRead);

    @POST("myBadges")
    Call<MyBadges> getBadgeList(@Body MyBadges  myBadges);
}
