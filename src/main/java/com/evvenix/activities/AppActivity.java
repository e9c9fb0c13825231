/*
 * Base activity that removes the window title at creation and declares empty initData and
 * bindControls methods; a private helper asks GetWebServiceData whether a data connection exists.
 */
package com.evvenix.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.evvenix.helpers.TransparentProgressDialog;

import sdei.support.lib.communication.GetWebServiceData;

public class AppActivity extends AppCompatActivity{

	TransparentProgressDialog progressDialogObj;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

	}
	//Checking whether there is a active data connection
	private boolean isNetworkAvailable(final Context context) {
		GetWebServiceData obj = new GetWebServiceData(context);
		return obj.isNetworkAvailable();
	}
	public void initData()
	
	{
		
	}
	public void bindControls()
	{
		
	}
	
	
}
