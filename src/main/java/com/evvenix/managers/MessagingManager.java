/*
 * Issues the messaging requests (inbox, sent box, compose, mark read, mailing list and message
 * removal) and publishes each result to the app. Every request method builds a Retrofit call from
 * the shared apiService, stamps it with a fixed task id (111-113, 118-120) and passes it, with
 * this object as CallBack, to a fresh CommunicationManager. onResult routes by that id. Status 200
 * on a non-null response stores the cast body in a static AppInstance field and then calls
 * onSuccessRedirection. Any other status, or a null response, calls onFailureRedirection with the
 * server message.
 */
package com.evvenix.managers;

import android.content.Context;

import com.evvenix.async.ApiClient;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.ComposeMessage;
import com.evvenix.dataobject.GetResponse;
import com.evvenix.dataobject.InboxMessage;
import com.evvenix.dataobject.MailingList;
import com.evvenix.dataobject.MarkRead;
import com.evvenix.dataobject.MessageTrash;
import com.evvenix.dataobject.SentBoxMessage;
import com.evvenix.interfaces.ApiInterface;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.utils.Utility;
import com.evvenix.utils.Constants;

import retrofit2.Call;
import retrofit2.Response;

import sdei.support.lib.interfaces.CallBack;

public class MessagingManager implements CallBack{
    Context context;
    Utility utilObj;
    CommunicationManager commObj;
    ServiceRedirection serviceRedirectionObj;
    ApiInterface apiService;
    /**
     * Overwritten by every request method; since onResult reads its TaskId parameter, this only
     * reflects the last request sent.
     */
    int tasksID;
    /**
     * Set by the field initializer before the constructor body runs, so createService receives it.
     */
    String authentication = Constants.WebServices.AUTHORIZATION;

    public MessagingManager(Context context, ServiceRedirection serviceRedirectionObj)
    {
        this.context = context;
        utilObj = new Utility(context);
        this.serviceRedirectionObj = serviceRedirectionObj;
        // Built once here; every request reuses this client and whatever authorization it was
        // created with.
        apiService = ApiClient.createService(ApiInterface.class, authentication);
    }

    public void getInboxList(InboxMessage dataobj)
    {
        // A new CommunicationManager is made per request, so the previous one is simply replaced
        // in commObj.
        commObj=new CommunicationManager(context);
        tasksID=111;
        Call<InboxMessage> call=apiService.getInboxMesages(dataobj);
        commObj.CallWebService(this,tasksID,call);
    }


    public void getSentBox(SentBoxMessage dataobj)
    {
        commObj=new CommunicationManager(context);
        tasksID=112;
        Call<SentBoxMessage> call=apiService.getSentMessages(dataobj);
        commObj.CallWebService(this,tasksID,call);
    }

    public void composeMessage(ComposeMessage dataobj)
    {
        commObj=new CommunicationManager(context);
        tasksID=113;
        // Compose sends a ComposeMessage but expects a GetResponse back; the 113 branch in
        // onResult casts to GetResponse, so both types must change together.
        Call<GetResponse> call=apiService.composeMessage(dataobj);
        commObj.CallWebService(this,tasksID,call);
    }

    public void markAsRead(MarkRead dataobj)
    {
        commObj=new CommunicationManager(context);
        // Ids jump from 113 to 118 here; only the numeric match with the onResult branch matters,
        // not their order.
        tasksID=118;
        Call<MarkRead> call=apiService.markRead(dataobj);
        commObj.CallWebService(this,tasksID,call);
    }

    public void getMailingList(MailingList dataobj)
    {
        commObj=new CommunicationManager(context);
        tasksID=119;
        Call<MailingList> call=apiService.getmailList(dataobj);
        commObj.CallWebService(this,tasksID,call);
    }


    public void removeMessage(MessageTrash dataobj)
    {
        commObj=new CommunicationManager(context);
        tasksID=120;
        Call<MessageTrash> call=apiService.removeMessage(dataobj);
        commObj.CallWebService(this,tasksID,call);
    }


    /**
     * Task ids other than the six issued by this class match no branch and are dropped without
     * notifying serviceRedirectionObj.
     */
    @Override
    public void onResult(Response response, int TaskId, int StatusCode, String serverMessage) {
        if (TaskId == 111) {
            if (response != null) {
                // Success is StatusCode exactly 200; for example 201 or 404 both go to the default
                // branch and report failure.
                switch (StatusCode) {
                    case 200:
                        // Storing first and redirecting second lets the success handler read
                        // AppInstance.inboxobj straight away.
                        AppInstance.inboxobj=(InboxMessage)response.body();
                        serviceRedirectionObj.onSuccessRedirection(TaskId);
                        break;
                    default:
                        serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
                }
            } else {
                // A null response, whatever the status, is always a failure.
                serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
            }
        } else if (TaskId== 112) {
            if (response != null) {
                switch (StatusCode) {
                    case 200:
                        AppInstance.sentObj=(SentBoxMessage)response.body();
                        serviceRedirectionObj.onSuccessRedirection(TaskId);
                        break;
                    default:
                        serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
                }
            } else {
                serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
            }
        }else if (TaskId== 113) {
            if (response != null) {
                switch (StatusCode) {
                    case 200:
                        // The body is a GetResponse, not a ComposeMessage, matching the call built
                        // in composeMessage.
                        AppInstance.responseObj=(GetResponse)response.body();
                        serviceRedirectionObj.onSuccessRedirection(TaskId);
                        break;
                    default:
                        serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
                }
            } else {
                serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
            }
        }else if (TaskId== 118) {
            if (response != null) {
                switch (StatusCode) {
                    case 200:
                        AppInstance.markObj=(MarkRead)response.body();
                        serviceRedirectionObj.onSuccessRedirection(TaskId);
                        break;
                    default:
                        serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
                }
            } else {
                serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
            }
        }else if (TaskId== 119) {
            if (response != null) {
                switch (StatusCode) {
                    case 200:
                        AppInstance.mailObj=(MailingList)response.body();
                        serviceRedirectionObj.onSuccessRedirection(TaskId);
                        break;
                    default:
                        serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
                }
            } else {
                serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
            }
        }else if (TaskId== 120) {
            if (response != null) {
                switch (StatusCode) {
                    case 200:
                        // The removal result is kept in AppInstance.messageObj, overwriting any
                        // previous removal result.
                        AppInstance.messageObj=(MessageTrash)response.body();
                        serviceRedirectionObj.onSuccessRedirection(TaskId);
                        break;
                    default:
                        serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
                }
            } else {
                serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
            }
        }
    }
}
