/*
 * Passes a prepared Retrofit call, its task id and the CallBack to notify to a new
 * GetWebServiceData, then starts it with getWebServiceData.
 */
package com.evvenix.managers;

import android.content.Context;

import retrofit2.Call;

import sdei.support.lib.communication.GetWebServiceData;
import sdei.support.lib.interfaces.CallBack;

public class CommunicationManager {
	public CommunicationManager(Context context) {
	}

	public void CallWebService(CallBack callbackObj,
            int TaskId,Call<?> Call) {
		GetWebServiceData getWebServiceData = new GetWebServiceData(callbackObj,TaskId,Call);
		getWebServiceData.getWebServiceData();
	}
}
