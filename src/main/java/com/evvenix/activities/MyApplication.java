package com.evvenix.activities;

import android.app.Application;

/**
 * Adds nothing beyond the platform Application startup.
 */
public class MyApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
    }
}
