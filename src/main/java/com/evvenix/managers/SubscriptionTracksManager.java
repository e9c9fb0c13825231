/*
 * Requests the learner's subscribed tracks and subscribes to or unsubscribes from a track, then
 * publishes results through AppInstance and ServiceRedirection. Each of the three request methods
 * tags its Retrofit call with task id 121, 122 or 123 and sends it through a new
 * CommunicationManager, passing this object as the CallBack. onResult matches those ids and also
 * 116. A non-null response with status 200 has its body cast and stored in a static AppInstance
 * field before onSuccessRedirection runs; otherwise onFailureRedirection gets the server message.
 */
package com.evvenix.managers;

import android.content.Context;

import com.evvenix.async.ApiClient;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.RegisterationToken;
import com.evvenix.dataobject.SubscribeTrack;
import com.evvenix.dataobject.TrackProgress;
import com.evvenix.dataobject.UnsubscribeTrack;
import com.evvenix.interfaces.ApiInterface;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.utils.Utility;
import com.evvenix.utils.Constants;

import retrofit2.Call;
import retrofit2.Response;

import sdei.support.lib.interfaces.CallBack;

public class SubscriptionTracksManager implements CallBack{
    Context context;
    Utility utilObj;
    CommunicationManager commObj;
    ServiceRedirection serviceRedirectionObj;
    ApiInterface apiService;
    /**
     * Holds the id of the last request only; routing in onResult uses the TaskId argument.
     */
    int tasksID;
    String authentication = Constants.WebServices.AUTHORIZATION;

    public SubscriptionTracksManager(Context context, ServiceRedirection serviceRedirectionObj)
    {
        this.context = context;
        utilObj = new Utility(context);
        this.serviceRedirectionObj = serviceRedirectionObj;
        // The client is created once with the authorization constant and shared by all three
        // request methods.
        apiService = ApiClient.createService(ApiInterface.class, authentication);
    }

    public void getSubscribedTracks(TrackProgress dataobj)
    {
        commObj=new CommunicationManager(context);
        tasksID=121;
        Call<TrackProgress> call=apiService.getSubscribedTracks(dataobj);
        commObj.CallWebService(this,tasksID,call);
    }

    public void unSubscribeTrack(UnsubscribeTrack dataobj)
    {
        commObj=new CommunicationManager(context);
        tasksID=122;
        Call<UnsubscribeTrack> call=apiService.unSubscribeTrack(dataobj);
        commObj.CallWebService(this,tasksID,call);
    }

    public void subscribeTrack(SubscribeTrack dataobj)
    {
        commObj=new CommunicationManager(context);
        tasksID=123;
        // Id 123 must match the onResult branch that casts to SubscribeTrack; a mismatch would
        // cast the body to the wrong type.
        Call<SubscribeTrack> call=apiService.SubscribeTrack(dataobj);
        commObj.CallWebService(this,tasksID,call);
    }

    /**
     * Any TaskId not among 121, 122, 123 and 116 is ignored without a redirection.
     */
    @Override
    public void onResult(Response response, int TaskId, int StatusCode, String serverMessage) {
        if (TaskId == 121) {
            if (response != null) {
                // Only a status of exactly 200 is success, so for example 204 reports failure.
                switch (StatusCode) {
                    case 200:
                        // AppInstance is written before the redirect so the success handler can
                        // read the new track progress.
                        AppInstance.trackprogressObj = (TrackProgress) response.body();
                        serviceRedirectionObj.onSuccessRedirection(TaskId);
                        break;
                    default:
                        serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
                }
            } else {
                serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
            }
        } else if (TaskId== 122) {
            if (response != null) {
                switch (StatusCode) {
                    case 200:
                        AppInstance.unsubscribeTrackObj = (UnsubscribeTrack) response.body();
                        serviceRedirectionObj.onSuccessRedirection(TaskId);
                        break;
                    default:
                        serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
                }
            } else {
                serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
            }
        }else if (TaskId== 123) {
            if (response != null) {
                switch (StatusCode) {
                    case 200:
                        AppInstance.subscribeTrackObj = (SubscribeTrack) response.body();
                        serviceRedirectionObj.onSuccessRedirection(TaskId);
                        break;
                    default:
                        serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
                }
            } else {
                serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
            }
        }else if (TaskId== 116) {
            if (response != null) {
                switch (StatusCode) {
                    case 200:
                        AppInstance.regisTokenObj=(RegisterationToken)response.body();
                        serviceRedirectionObj.onSuccessRedirection(TaskId);
                        break;
                    default:
                        serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
                }
            } else {
                // As in every branch, a null response goes to failure with the supplied server
                // message.
                serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
            }
        }
    }
}
