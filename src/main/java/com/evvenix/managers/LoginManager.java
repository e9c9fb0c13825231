/*
 * Sends the login and account requests (login, forgot password, country list, learner
 * registration, password change, logout) and turns their results into shared state. Each request
 * method builds a Retrofit call from apiService, tags it with a fixed task id and hands it to a
 * new CommunicationManager, with this object as the CallBack. onResult then switches on that id. A
 * non-null response with status 200 has its body cast and stored in a static AppInstance field
 * before ServiceRedirection.onSuccessRedirection is told. Anything else goes to
 * onFailureRedirection with the server message.
 */
package com.evvenix.managers;

import android.content.Context;

import com.evvenix.async.ApiClient;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.ChangePassword;
import com.evvenix.dataobject.ForgotPassword;
import com.evvenix.dataobject.GetCountries;
import com.evvenix.dataobject.LogOut;
import com.evvenix.dataobject.RegisteredLearner;
import com.evvenix.dataobject.User;
import com.evvenix.interfaces.ApiInterface;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.utils.Utility;
import com.evvenix.utils.Constants;

import retrofit2.Call;
import retrofit2.Response;

import sdei.support.lib.interfaces.CallBack;

public class LoginManager implements CallBack{
    Context context;
    Utility utilObj;
    CommunicationManager commObj;
    ServiceRedirection serviceRedirectionObj;
    ApiInterface apiService;
    /**
     * Holds only the id of the most recent request; onResult routes by its TaskId argument
     * instead, so this field is not consulted when results arrive.
     */
    int tasksID;
    /**
     * Field initializers run before the constructor body, so this value is already set when
     * createService reads it.
     */
    String authentication = Constants.WebServices.AUTHORIZATION;

    public LoginManager(Context context, ServiceRedirection serviceRedirectionObj) {
        this.context = context;
        utilObj = new Utility(context);
        this.serviceRedirectionObj = serviceRedirectionObj;
        // One authorized ApiInterface is created per manager and reused by every request method.
        apiService = ApiClient.createService(ApiInterface.class, authentication);
    }

    public void authenticateLogin(User requestData) {
        commObj = new CommunicationManager(context);
        // The id 100 here must match the branch in onResult that casts the body to User.
        tasksID = 100;
        Call<User> call=apiService.loginUser(requestData);
        commObj.CallWebService(LoginManager.this, tasksID, call);
    }

    public void forgotPassword(ForgotPassword dataobj)
    {
        commObj=new CommunicationManager(context);
        tasksID=101;
        Call<ForgotPassword> call=apiService.forgotpass(dataobj);
        commObj.CallWebService(this,tasksID,call);
    }

    public void getCountries()
    {
        commObj=new CommunicationManager(context);
        tasksID=102;
        // getCountries takes no argument, so the call carries no data from the caller.
        Call<GetCountries> call=apiService.getCountries();
        commObj.CallWebService(this,tasksID,call);
    }

    public void registerLearner(RegisteredLearner dataobj)
    {
        commObj=new CommunicationManager(context);
        tasksID=103;
        Call<RegisteredLearner> call=apiService.registerUser(dataobj);
        commObj.CallWebService(this,tasksID,call);
    }

    public void changePassword(ChangePassword dataobj)
    {
        commObj=new CommunicationManager(context);
        // Id 109 pairs with the ChangePassword cast in onResult; changing one without the other
        // sends the body to the wrong branch.
        tasksID=109;
        Call<ChangePassword> call=apiService.changePass(dataobj);
        commObj.CallWebService(this,tasksID,call);
    }

    public void logOut(LogOut dataobj)
    {
        commObj=new CommunicationManager(context);
        tasksID=114;
        Call<LogOut> call=apiService.logOut(dataobj);
        commObj.CallWebService(this,tasksID,call);
    }

    /**
     * Ids outside 100, 101, 102, 103, 109 and 114 fall through every branch and produce no
     * redirection at all.
     */
    @Override
    public void onResult(Response response, int TaskId, int StatusCode, String serverMessage) {
        if (TaskId == 100) {
            if (response != null) {
                // Only exactly 200 counts as success; a 201 or 204, for example, takes the default
                // branch and reports failure.
                switch (StatusCode) {
                    case 200:
                        // The store happens before onSuccessRedirection so the receiver can read
                        // AppInstance.userObj at once.
                        AppInstance.userObj = (User) response.body();
                        serviceRedirectionObj.onSuccessRedirection(TaskId);
                        break;
                    default:
                        serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
                }
            } else {
                // A null response is reported as a failure with whatever serverMessage was
                // supplied.
                serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
            }
        } else if (TaskId== 101) {
            if (response != null) {
                switch (StatusCode) {
                    case 200:
                        // The same store-then-notify order holds for every task id below, with
                        // only the cast type and AppInstance field changing.
                        AppInstance.forgotObj = (ForgotPassword)response.body();
                        serviceRedirectionObj.onSuccessRedirection(TaskId);
                        break;
                    default:
                        serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
                }
            } else {
                serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
            }
        }else if (TaskId== 102) {
            if (response != null) {
                switch (StatusCode) {
                    case 200:
                        AppInstance.countryObj=(GetCountries)response.body();
                        serviceRedirectionObj.onSuccessRedirection(TaskId);
                        break;
                    default:
                        serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
                }
            } else {
                serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
            }
        }else if (TaskId== 103) {
            if (response != null) {
                switch (StatusCode) {
                    case 200:
                        AppInstance.learnerObj=(RegisteredLearner)response.body();
                        serviceRedirectionObj.onSuccessRedirection(TaskId);
                        break;
                    default:
                        serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
                }
            } else {
                serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
            }
        }else if (TaskId== 109) {
            if (response != null) {
                switch (StatusCode) {
                    case 200:
                        AppInstance.changeObj=(ChangePassword)response.body();
                        serviceRedirectionObj.onSuccessRedirection(TaskId);
                        break;
                    default:
                        serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
                }
            } else {
                serviceRedirectionObj.onFailureRedirection(serverMessage, TaskId);
            }
        }else if (TaskId== 114) {
            if (response != null) {
                switch (StatusCode) {
                    case 200:
                        AppInstance.logoutObj=(LogOut)response.body();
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
