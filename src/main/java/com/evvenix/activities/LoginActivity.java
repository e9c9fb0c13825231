/*
 * Runs the sign-in screen: a learner signs in with email and password, while a guest skips the
 * form and sends only device details. initViews must run before bindViews, which wires clicks to
 * onClick and, when a stored "rememberme" flag reads "true", jumps straight to the dashboard.
 * Requests go through LoginManager, and the replies are handled in onSuccessRedirection and
 * onFailureRedirection. The success callback reads the parsed reply from the shared AppInstance
 * models and copies user details into the "deviceidprefname" preferences, and both callbacks stop
 * the loader started before each request.
 */
package com.evvenix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.ForgotPassword;
import com.evvenix.dataobject.User;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.managers.LoginManager;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Utility;

import me.drakeet.materialdialog.MaterialDialog;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ServiceRedirection
{
    /**
     * logintype "2" with isGuest "0" is learner mode, and "1" with "1" is guest mode; onClick
     * always changes both together, and submit reads isGuest to choose which fields to send.
     */
    String logintype = "2", device_id,isGuest="0";
    private Button mLogin;
    private CheckBox mRememberMe;
    private EditText mEmail, mPassword, mForgotEmail;
    private TextView mSignUp, mHidePassword, mshowPassword, mForgotPassword;
    private String mUserEmail, mGetUserPass, message;
    private LoginManager mLoginManager;
    private TextInputLayout inputLayoutEmail, inputLayoutPassword, mInputEmail;
    private static final String CHECK_PATTERN = "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%]).{8,20})";
    /**
     * Held in a field so the submit and cancel listeners built in customForgotPass can dismiss the
     * dialog they belong to.
     */
    MaterialDialog mMaterialDialog;
    private ImageView mLearnerSelector, mGuestSelector;
    private LinearLayout mLoginConatiner, mRemConainer, mLearner, mGuest;
    private Utility mUtilObj;
    private User userObj;
    /**
     * One instance is reused for every forgot-password request, with its email overwritten just
     * before each send.
     */
    private ForgotPassword mForgotObj;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_new);
        // initViews must come first because bindViews uses the views, mUtilObj and preferences
        // helpers that it assigns.
        initViews();
        bindViews();
    }

    /*
* initilizing the views and their respective objects
*/
    private void initViews()
    {
        mLearner = (LinearLayout) findViewById(R.id.learner);
        mGuest = (LinearLayout) findViewById(R.id.guest);
        mLogin = (Button) findViewById(R.id.login);
        mEmail = (EditText) findViewById(R.id.input_email);
        mPassword = (EditText) findViewById(R.id.input_password);
        mSignUp = (TextView) findViewById(R.id.signuplink);
        mForgotPassword = (TextView) findViewById(R.id.forgotpassword);
        mshowPassword = (TextView) findViewById(R.id.showpassword);
        mHidePassword = (TextView) findViewById(R.id.hidepassword);
        mRememberMe = (CheckBox) findViewById(R.id.keepmeloggedin);
        inputLayoutEmail = (TextInputLayout) findViewById(R.id.input_layout_email);
        inputLayoutPassword = (TextInputLayout) findViewById(R.id.input_layout_password);
        mLearnerSelector = (ImageView) findViewById(R.id.selectorlearner);
        mGuestSelector = (ImageView) findViewById(R.id.selectorguest);
        mLoginConatiner = (LinearLayout) findViewById(R.id.login_container);
        mRemConainer = (LinearLayout) findViewById(R.id.rem_container);
        mUtilObj = new Utility(this);
        userObj = new User();
        mForgotObj = new ForgotPassword();
        mLoginManager = new LoginManager(this, this);
    }
    // this method will be called after completing the initViews() method
    private void bindViews()
    {
        mLearner.setOnClickListener(this);
        mGuest.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mSignUp.setOnClickListener(this);
        mForgotPassword.setOnClickListener(this);
        mshowPassword.setOnClickListener(this);
        mHidePassword.setOnClickListener(this);
        // These reads only see the freshly inflated fields; validateEmail and validatePassword
        // read the fields again, so submit sends what is typed at click time.
        mUserEmail = mEmail.getText().toString();
        mGetUserPass = mPassword.getText().toString();
        // The learner selector is shown first to match the default learner values of logintype and
        // isGuest.
        mLearnerSelector.setVisibility(View.VISIBLE);

        // The ANDROID_ID value is stored below and put into every login request as device_id.
        device_id = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        String getRem = mUtilObj.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "rememberme");
        // Only the text "true", in any letter case, skips the form; a null, empty or other stored
        // value keeps the login screen. The flag is written in onSuccessRedirection when the
        // keep-me-logged-in box is checked.
        if ((getRem != null) && !getRem.isEmpty() && getRem.equalsIgnoreCase("true"))
        {
            startActivity(new Intent(this, DashboardActivity.class));
            // finish does not stop this method, so the device id and guest flag below are still
            // saved when redirecting.
            finish();
        }
        mUtilObj.saveDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "deviceidname", device_id);
        // Because isGuest starts at "0", each new login screen resets the stored is_guest flag to
        // learner.
        mUtilObj.saveDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "is_guest", isGuest);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.forgotpassword:
                // Forgot password takes its address from the main email field, so that field must
                // hold a valid email; the loader starts only after the check passes.
                if (!validateEmail())
                {
                    return;
                }
                mUtilObj.startLoader(this, R.drawable.image_for_rotation);
                mForgotObj.email = mEmail.getText().toString().trim();
                mLoginManager.forgotPassword(mForgotObj);
                break;

            case R.id.guest:
                // Guest mode hides the form, the keep-me-logged-in container and the sign-up link,
                // and stores is_guest "1" at once, before any request is sent.
                logintype = "1";
                isGuest = "1";
                mLoginConatiner.setVisibility(View.GONE);
                mRemConainer.setVisibility(View.GONE);
                mLearnerSelector.setVisibility(View.GONE);
                mGuestSelector.setVisibility(View.VISIBLE);
                mSignUp.setVisibility(View.GONE);
                mUtilObj.saveDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "is_guest", isGuest);
                break;


            case R.id.hidepassword:
                // A new PasswordTransformationMethod masks the text again; the show and hide
                // labels swap so only one of them is visible.
                mPassword.setTransformationMethod(new PasswordTransformationMethod());
                mshowPassword.setVisibility(View.VISIBLE);
                mHidePassword.setVisibility(View.GONE);
                break;

            case R.id.keepmeloggedin:
                mRememberMe.setChecked(true);
                break;

            case R.id.learner:
                // Learner mode restores everything guest mode hid and stores is_guest "0".
                logintype = "2";
                isGuest = "0";
                mLoginConatiner.setVisibility(View.VISIBLE);
                mRemConainer.setVisibility(View.VISIBLE);
                mLearnerSelector.setVisibility(View.VISIBLE);
                mGuestSelector.setVisibility(View.GONE);
                mSignUp.setVisibility(View.VISIBLE);
                mUtilObj.saveDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "is_guest", isGuest);
                break;

            case R.id.login:
                submit();
                break;

            case R.id.showpassword:
                // A null transformation method shows the password as plain text.
                mPassword.setTransformationMethod(null);
                mHidePassword.setVisibility(View.VISIBLE);
                mshowPassword.setVisibility(View.GONE);
                break;
            case R.id.signuplink:
                startActivity(new Intent(this, RegisterationActivity.class));
                break;
        }
    }

    private void submit()
    {
        // The learner path checks email, then password, and stops at the first failure, so only
        // one field gets the error and focus.
        if (isGuest.equalsIgnoreCase("0"))
        {
            if (!validateEmail())
            {
                return;
            }

            if (!validatePassword())
            {
                return;
            }

            // Without a network only a dialog is shown; no loader is started and no request is
            // sent.
            if (mUtilObj.isNetworkAvailable(this) == true)
            {
                mUtilObj.startLoader(this, R.drawable.image_for_rotation);
                userObj.useremail = mUserEmail;
                userObj.password = mGetUserPass;
                userObj.logintype = logintype;
                userObj.device_type = "android";
                userObj.device_id = device_id;
                userObj.isGuest = isGuest;
                mLoginManager.authenticateLogin(userObj);
            }
            else
            {
                mUtilObj.showCustomDialog(getString(R.string.network_service_message));
            }
        }
        else
        {
            if (mUtilObj.isNetworkAvailable(this) == true)
            {
                mUtilObj.startLoader(this, R.drawable.image_for_rotation);
                // The guest request sets only type, device and guest fields; useremail and
                // password on the reused userObj keep whatever an earlier learner submit set.
                userObj.logintype = logintype;
                userObj.device_type = "android";
                userObj.device_id = device_id;
                userObj.isGuest = isGuest;
                mLoginManager.authenticateLogin(userObj);
            }
            else
            {
                mUtilObj.showCustomDialog(getString(R.string.network_service_message));
            }
        }

    }

    /*
* validating email address via utility class
*/
    private boolean validateEmail()
    {
        mUserEmail = mEmail.getText().toString().trim();
        // The password is also refreshed here, trimmed, so a password of only spaces later counts
        // as empty.
        mGetUserPass = mPassword.getText().toString().trim();
        // The short-circuit means checkEmail is only called on non-empty text.
        if (!mUserEmail.isEmpty() && mUtilObj.checkEmail(mUserEmail))
        {
            // Disabling the error also clears any message left by an earlier failed attempt.
            inputLayoutEmail.setErrorEnabled(false);
            return true;
        } else
        {
            inputLayoutEmail.setError(getString(R.string.err_msg_email));
            requestFocus(mEmail);
            return false;
        }
    }

    /*
    *validating that the password is not empty
    */
    private boolean validatePassword()
    {
        mGetUserPass = mPassword.getText().toString().trim();
        if (mGetUserPass.isEmpty())
        {
            inputLayoutPassword.setError(getString(R.string.err_msg_password));
            // The 30-pixel bottom padding on the show and hide labels makes room beside the error
            // text; the else branch does not reset it.
            mshowPassword.setPadding(0, 0, 0, 30);
            mHidePassword.setPadding(0, 0, 0, 30);
            requestFocus(mPassword);
            return false;
        } else
        {
            inputLayoutPassword.setErrorEnabled(false);
        }
        return true;
    }

    private void requestFocus(View view)
    {
        // The keyboard is forced visible only when the field actually took focus.
        if (view.requestFocus())
        {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /* Interface methods implementation
    *  Calls after completing the request
    * @return void
   */
    @Override
    public void onSuccessRedirection(int responseCode)
    {
        // The loader and keyboard are cleared for every response code; codes other than 100 and
        // 101 do nothing more.
        mUtilObj.stopLoader();
        mUtilObj.hideVirtualKeyboard(this);

        // Code 100 is handled as a login reply read from AppInstance.userObj; a status of "1" is
        // success, while a null or other status only shows the server message.
        if (responseCode == 100)
        {
            String status = AppInstance.userObj.Status;
            String messageText = AppInstance.userObj.Message;
            String token = AppInstance.userObj.secToken;
            if ((status != null) && status.equalsIgnoreCase("1"))
            {
                // With a user record, the profile fields and token are saved; without one, only
                // the token is saved, the server message is shown and the dashboard still opens.
                if (AppInstance.userObj.responseData.user != null)
                {
                    String userId = AppInstance.userObj.responseData.user.users_id;
                    String firstname = AppInstance.userObj.responseData.user.first_name;
                    String lastname = AppInstance.userObj.responseData.user.last_name;
                    String country_id = AppInstance.userObj.responseData.user.country_id;
                    String profile_picture = AppInstance.userObj.responseData.user.profile_image;
                    String country_name = AppInstance.userObj.responseData.user.countryName;
                    mUtilObj.saveDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "userid", userId);
                    mUtilObj.saveDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "tokenid", token);
                    mUtilObj.saveDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "first_name", firstname);
                    mUtilObj.saveDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "lastname", lastname);
                    mUtilObj.saveDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "countryid", country_id);
                    mUtilObj.saveDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "profile_image", profile_picture);
                    mUtilObj.saveDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "country_name", country_name);
                    // The device id is saved again alongside the profile, matching the value sent
                    // in the request.
                    mUtilObj.saveDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "deviceidname", device_id);
                    if (status.equalsIgnoreCase("1"))
                    {
                        // The flag is only written when the box is checked and never cleared here,
                        // so a stored "true" stays until something else changes it.
                        if (mRememberMe.isChecked())
                        {
                            mUtilObj.saveDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "rememberme", "true");
                        }
                        startActivity(new Intent(this, DashboardActivity.class));
                        finish();
                    }
                }
                else
                {
                    mUtilObj.saveDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "tokenid", token);
                    mUtilObj.showCustomDialog(messageText);
                    startActivity(new Intent(this, DashboardActivity.class));
                    finish();
                }
            }
            else
            {
                mUtilObj.showCustomDialog(messageText);
            }
        }

        if (responseCode == 101)
        {
            // Code 101 is handled as the forgot-password reply, read from AppInstance.forgotObj.
            String status = AppInstance.forgotObj.status;
            String message = AppInstance.forgotObj.message;
            // As for login, a null status counts as a refusal and shows the server message.
            if ((status != null) && status.equalsIgnoreCase("1"))
            {
                // A status of "1" opens the dialog below with the server message.
                customForgotPass(message);
            }
            else
                mUtilObj.showCustomDialog(message);
        }
    }
    @Override
    public void onFailureRedirection(String message, int responseCode)
    {
        mUtilObj.stopLoader();
        // Every failure shows the same general error; the message and code arguments are not
        // displayed.
        mUtilObj.showCustomDialog(getString(R.string.errormessagegeneral));
        mUtilObj.hideVirtualKeyboard(LoginActivity.this);
    }

    /*
          * Shows the custom forgot password dialog
          * The submit button sends a new forgot password request
          * @return void
      */
    private void customForgotPass(String message)
    {
        // A new dialog and view are built on each call, and the field now points to the newest
        // dialog for the listeners to dismiss.
        mMaterialDialog = new MaterialDialog(this);
        View customeView = LayoutInflater.from(this).inflate(R.layout.custom_forgotpassword, null);
        mForgotEmail = (EditText) customeView.findViewById(R.id.enteremail);
        TextView submit = (TextView) customeView.findViewById(R.id.sumbit);
        TextView cancel = (TextView) customeView.findViewById(R.id.cancel);
        mInputEmail = (TextInputLayout) customeView.findViewById(R.id.input_layout_email);
        TextView msg = (TextView) customeView.findViewById(R.id.message);
        // message must not be null here. Non-empty text, such as a confirmation, shows only that
        // text with no email field or submit button; an empty message shows the entry form
        // instead.
        if(!message.equalsIgnoreCase(""))
        {
            mForgotEmail.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            msg.setVisibility(View.VISIBLE);
            msg.setText(message);
        }
        else
        {
            submit.setVisibility(View.VISIBLE);
            mForgotEmail.setVisibility(View.VISIBLE);
            msg.setVisibility(View.GONE);
        }
        submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String email = mForgotEmail.getText().toString();
                // Any non-empty text is accepted, with no format check like validateEmail, so
                // "abc" is sent; the dialog is closed right after the request starts.
                if (email.isEmpty() || email == null)
                {
                    mInputEmail.setError(getString(R.string.err_msg_email));
                }
                else
                {
                    mUtilObj.startLoader(LoginActivity.this, R.drawable.image_for_rotation);
                    mForgotObj.email=mForgotEmail.getText().toString();
                    mLoginManager.forgotPassword(mForgotObj);
                    mMaterialDialog.dismiss();
                }
            }
        });

          /*
         * Dismiss the forgot password dialog when cancel is clicked
         * @return void
         */
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mMaterialDialog.dismiss();
            }
        });
        // Tapping outside closes the dialog just as cancel does.
        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(customeView).show();
    }
}
