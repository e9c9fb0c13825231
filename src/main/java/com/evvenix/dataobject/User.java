/*
 * Serves as both login request and response: the credential and device fields go out under their
 * own names, while Gson fills Status, Message, secToken and the learner from the annotated reply
 * keys.
 */
package com.evvenix.dataobject;

import com.google.gson.annotations.SerializedName;

public class User
{
    public String useremail;

    public String password;

    public String logintype;

    public String device_id;

    public String device_type;

    @SerializedName("status")
    public String Status;

    @SerializedName("message")
    public String Message;

    @SerializedName("secToken")
    public String secToken;

    @SerializedName("responseData")
    public ResponseData responseData;

    public String isGuest;


    public class ResponseData
    {
        @SerializedName("User")
        public Learner user;
        
    }
}
