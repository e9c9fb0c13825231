/*
 * Fetches tiers, badges and feedback lists, marks a trick complete and submits feedback, storing
 * each result in shared AppInstance fields. Each request method builds a Retrofit call from one
 * apiService, gives it a fixed task id (107, 108, 110, 115 or 117) and sends it through a new
 * CommunicationManager with this object as the CallBack. onResult branches on the id. A non-null
 * response with status 200 has its body cast to the matching type and stored before
 * onSuccessRedirection is called. Any other status, or a null response, goes to
 * onFailureRedirection with the server message.
 */
package com.evvenix.managers;

import android.content.Context;

import com.evvenix.async.ApiClient;
import com.evvenix.dataobject.AddFeedback;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.CompleteTrick;
import com.evvenix.dataobject.FeedbackList;
import com.evvenix.dataobject.MyBadges;
import com.evvenix.dataobject.TiersList;
import com.evvenix.interfaces.ApiInterface;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.utils.Utility;
import com.evvenix.utils.Constants;

import retrofit2.Call;
import retrofit2.Response;

import sdei.support.lib.interfaces.CallBack;

public class TiersTricksManager implements CallBack{
    Context context;
    Utility utilObj;
    CommunicationManager commObj;
    ServiceRedirection serviceRedirectionObj;
    ApiInterface apiService;
    /**
     * Records the latest request's id only; onResult never reads it and relies on its TaskId
     * parameter.
     */
    int tasksID;
    /**
     * Initialized before the constructor body, so createService below already sees the
     * authorization constant.
     */
    String authentication = Constants.WebServices.AUTHORIZATION;

    public TiersTricksManager(Context context, ServiceRedirection serviceRedirectionObj)
    {
        this.context = context;
        utilObj = new Utility(context);
        this.serviceRedirectionObj = serviceRedirectionObj;
        apiService = ApiClient.createService(ApiInterface.class, authentication);
    }

    public void getTiersList(TiersList dataobj)
    {
        commObj=new CommunicationManager(context);
        // Each id here pairs with one onResult branch and one cast; 107 maps to TiersList.
        tasksID=107;
        Call<TiersList> call=apiService.getTiersList(dataobj);
        commObj.CallWebService(this,tasksID,call);
    }

    public void getBadgesList(MyBadges dataobj)
    {
        commObj=new CommunicationManager(context);
        tasksID=108;
        Call<MyBadges> call=apiService.getBadgeList(dataobj);
        commObj.CallWebService(this,tasksID,call);
    }

    public void completeTrick(CompleteTrick dataobj)
    {
        commObj=new CommunicationManager(context);
        tasksID=110;
        Call<CompleteTrick> call=apiService.completetrick(dataobj);
        commObj.CallWebService(this,tasksID,call);
    }

    public void provideFeedback(AddFeedback dataobj)
    {
        commObj=new CommunicationManager(context);
        tasksID=115;
        // The ApiInterface method is named composeFeedback; the call is typed AddFeedback, which
        // is what the 115 branch casts to.
        Call<AddFeedback> call=apiService.composeFeedback(dataobj);
        commObj.CallWebService(this,tasksID,call);
    }

    public void getFeedbackList(FeedbackList dataobj)
    {
        commObj=new CommunicationManager(context);
        tasksID=117;
        Call<FeedbackList> call=apiService.getFeedbackList(dataobj);
        commObj.CallWebService(this,tasksID,call);
    }


    /**
     * Ids other than 107, 108, 110, 115 and 117 match no branch and nothing is redirected.
     */
    @Override
    public void onResult(Response response, int TaskId, int StatusCode, String serverMessage) {
        if (TaskId == 107) {
            if (response != null) {
                // Success needs exactly 200; any other code, for example 201 or 500, takes the
                // default path to failure.
                switch (StatusCode) {
                    case 200:
                        // Written before onSuccessRedirection so the redirected handler can read
                        // AppInstance.tiersObj at once.
                        AppInstance.tiersObj = (TiersList) response.body();
                        serviceRedirectionObj.onSuccessRedirection(TaskId);
                        break;
                    default:
                        serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
                }
            } else {
                // A null response is a failure regardless of StatusCode.
                serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
            }
        } else if (TaskId== 108) {
            if (response != null) {
                switch (StatusCode) {
                    case 200:
                        AppInstance.badgeObj = (MyBadges) response.body();
                        serviceRedirectionObj.onSuccessRedirection(TaskId);
                        break;
                    default:
                        serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
                }
            } else {
                serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
            }
        }else if (TaskId== 110) {
            if (response != null) {
                switch (StatusCode) {
                    case 200:
                        // The completed-trick result replaces any earlier value in
                        // AppInstance.trickObj.
                        AppInstance.trickObj=(CompleteTrick)response.body();
                        serviceRedirectionObj.onSuccessRedirection(TaskId);
                        break;
                    default:
                        serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
                }
            } else {
                serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
            }
        }else if (TaskId== 115) {
            if (response != null) {
                switch (StatusCode) {
                    case 200:
                        AppInstance.feedObj=(AddFeedback)response.body();
                        serviceRedirectionObj.onSuccessRedirection(TaskId);
                        break;
                    default:
                        serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
                }
            } else {
                serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
            }
        }else if (TaskId== 117) {
            if (response != null) {
                switch (StatusCode) {
                    case 200:
                        // The feedback list is kept in feedlistObj, separate from feedObj, which
                        // holds the last feedback submission result.
                        AppInstance.feedlistObj=(FeedbackList)response.body();
                        serviceRedirectionObj.onSuccessRedirection(TaskId);
                        break;
                    default:
                        serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
                }
            } else {
                // No branch returns a value; callers learn the outcome only through
                // serviceRedirectionObj.
                serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
            }
        }
    }
}
