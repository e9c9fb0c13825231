package com.evvenix.activities;

import android.app.Application;

import com.evvenix.dataobject.AppInstance;

/**
 * Creates the AppInstance models and logger that the screens use.
 */
public class MyApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        AppInstance.getAppInstance();
    }
}
