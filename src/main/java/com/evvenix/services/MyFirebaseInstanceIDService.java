/*
 * When Firebase issues a new registration token, it reads the token, keeps it in the public static
 * refreshedToken and saves it in the private shared preferences "deviceidprefname" under the key
 * "refresh_token". It then passes the token to sendRegistrationToServer.
 */
package com.evvenix.services;

import android.content.Context;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.utils.Utility;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService implements ServiceRedirection {

    private static final String TAG = "MyFirebaseIIDService";
    private Utility mUtility;

    private String userId;
    /**
     * Static, so it holds the latest token for the whole process until the next refresh replaces
     * it.
     */
    public static String refreshedToken;

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token received");
        // Built from the application context, because the service's own context is what the
        // preference store is opened with.
        mUtility = new Utility(getApplicationContext());
        mUtility.saveDataInSharedPreferences(
                "deviceidprefname",
                Context.MODE_PRIVATE,
                "refresh_token",
                refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
    }

    @Override
    public void onSuccessRedirection(int taskid) {

    }

    @Override
    public void onFailureRedirection(String errorMessage, int taskid) {

    }
}
