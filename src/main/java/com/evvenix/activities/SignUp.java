/*
 * Inflates the sign-up layout on creation and adds nothing more to its AppActivity base.
 */
package com.evvenix.activities;

import android.os.Bundle;

import com.evvenix.trackmytrick.R;

/**
 * Activity for Sign up.
 */

public class SignUp extends AppActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);
    }
}
