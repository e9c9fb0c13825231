/*
 * Collects a new learner's name, email, password, country and consent to the terms, checks them,
 * and sends them to the server through LoginManager. Creation builds the views and starts the
 * country request. LoginManager then calls back into onSuccessRedirection or onFailureRedirection
 * with request code 102 for the country list and 103 for registration. The spinner is filled from
 * AppInstance.countryObj, and the selection listener reads the same list, so both must keep the
 * same order. Submitting runs validate, which stops at the first failing field, then fills a
 * RegisteredLearner and shows a loader until code 103 comes back.
 */
package com.evvenix.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.CountryList;
import com.evvenix.dataobject.RegisteredLearner;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.managers.LoginManager;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Utility;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Acts as its own ServiceRedirection, so the LoginManager built with this activity reports results
 * through the two redirection methods below.
 */
public class RegisterationActivity extends AppCompatActivity implements ServiceRedirection {

    private EditText mFirstName, mLastName, mEmail, mPassword, mRePassword;
    private Button mRegister;
    private String mLearnerFirstName, mLearnerLastName, mLearnerEmail, mLearnerPass, mLearnerRepass;
    private Typeface mFont;
    private TextInputLayout mInputLayoutFirstName, mInputLayoutLastName, mInputLayoutEmail, mInputLayoutPassword, mInputLayoutRePassword;
    private CheckBox mAgreetoterms;
    private RegisteredLearner mLearnerObj;
    private LoginManager mLoginManagerObj;
    private Utility mUtility;
    private Spinner mCountrySpinner;
    private ArrayList<CountryList> mCountryList;
    /**
     * Server id of the chosen country. It stays null until a real country is picked, and it keeps
     * the last pick if the spinner goes back to the placeholder.
     */
    private String country_id;
    /**
     * Holds whichever material dialog was shown last. Each show method replaces it, and each OK
     * handler dismisses the dialog held at the moment of the click.
     */
    MaterialDialog mMaterialDialog;
    private String refresh_token;
    private String mDeviceId;
    private TextView mAgreeToTermstext, mPasswordInfo;
    String message;
    /**
     * Needs at least one digit, one lowercase letter, one uppercase letter and one of @#$%!&, in 8
     * to 20 characters in total. For example, "Abcdef1!" passes, while "abcdef1!" fails for lack
     * of an uppercase letter.
     */
    final String CHECK_PATTERN = "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%!&]).{8,20})";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registeration);
        // initViews must run first, because bindViews uses the views, the Utility and the
        // preferences it sets up.
        initViews();
        bindViews();
    }

    private void initViews() {
        mFirstName = (EditText) findViewById(R.id.input_firstname);
        mLastName = (EditText) findViewById(R.id.input_lastname);
        mEmail = (EditText) findViewById(R.id.input_email);
        mPassword = (EditText) findViewById(R.id.input_password);
        mRePassword = (EditText) findViewById(R.id.input_repassword);
        mRegister = (Button) findViewById(R.id.createaccount);
        mAgreetoterms = (CheckBox) findViewById(R.id.agreetoterms);
        mCountrySpinner = (Spinner) findViewById(R.id.country);
        mInputLayoutFirstName = (TextInputLayout) findViewById(R.id.input_layout_firstname);
        mInputLayoutLastName = (TextInputLayout) findViewById(R.id.input_layout_lastname);
        mInputLayoutEmail = (TextInputLayout) findViewById(R.id.input_layout_email);
        mInputLayoutPassword = (TextInputLayout) findViewById(R.id.input_layout_password);
        mInputLayoutRePassword = (TextInputLayout) findViewById(R.id.input_layout_repassword);
        mAgreeToTermstext = (TextView) findViewById(R.id.agreetotermstext);
        mAgreeToTermstext.setMovementMethod(LinkMovementMethod.getInstance());
        mPasswordInfo = (TextView) findViewById(R.id.passwordinfo);
        // Icon font set on the password info view, so that its text draws as a glyph.
        mFont = Typeface.createFromAsset(this.getAssets(), "fonts/fontawesome-webfont.ttf");
        mUtility = new Utility(this);
        mLearnerObj = new RegisteredLearner();
        mLoginManagerObj = new LoginManager(this, this);
        // The answer arrives asynchronously as request code 102 and fills the spinner.
        mLoginManagerObj.getCountries();
        // Capitalises each word of both names as they are typed.
        mFirstName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        mLastName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        mPasswordInfo.setTypeface(mFont);
        mPasswordInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomDialogPassword(getString(R.string.err_msg_password_valid));
            }
        });
        // A stored refresh token takes the place of the hardware ANDROID_ID and is also written
        // under "deviceidname". The ANDROID_ID branch only sets the field and writes nothing.
        refresh_token = mUtility.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "refresh_token");
        if (refresh_token == null || refresh_token.isEmpty()) {
            mDeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            mDeviceId = refresh_token;
            mUtility.saveDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "deviceidname", refresh_token);
        }
    }

    private void bindViews() {
        // "deviceidname" holds the refresh token saved above, or the ANDROID_ID stored at launch.
        mDeviceId = mUtility.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "deviceidname");
        mCountrySpinner.setOnItemSelectedListener(onItemSelectListenerCountries);
        // Makes only the terms-of-use words inside the agreement sentence clickable. Clicking them
        // opens the scrolling terms dialog.
        createLink(mAgreeToTermstext, getString(R.string.agreetotermstxt), getString(R.string.termsofuse), new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showCustomTermsAndConditions(getString(R.string.termsandconditiontext));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link white and underlined instead of in the default link colour.
                ds.setColor(ContextCompat.getColor(RegisterationActivity.this, R.color.colorwhite));
                ds.setUnderlineText(true);
            }
        });
        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    AdapterView.OnItemSelectedListener onItemSelectListenerCountries = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Hides the keyboard when a country is chosen. A failure here is only logged, so
                // selection still goes on.
                InputMethodManager inputManager = (InputMethodManager) RegisterationActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(mCountrySpinner.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // position 0 is the "select country" placeholder
            if (position > 0) {
                // The offset of one matches the placeholder. For example, spinner position 3 maps
                // to responseData index 2.
                country_id = AppInstance.countryObj.responseData.get(position - 1).id;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Explains the password rules. Its OK button also clears the password field, so the user
     * retypes it from empty.
     */
    public void showCustomDialogPassword(String message) {
        mMaterialDialog = new MaterialDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.custom_messagedialog, null);
        TextView textView = (TextView) view.findViewById(R.id.message);
        textView.setMovementMethod(new ScrollingMovementMethod());
        textView.setText(message);
        TextView submit = (TextView) view.findViewById(R.id.sumbit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPassword.setText("");
                mMaterialDialog.dismiss();
            }
        });
        // Touching outside the dialog closes it without running the OK handler.
        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(view)
                .show();
    }

    @Override
    public void onSuccessRedirection(int requestCode) {
        // Builds the spinner labels with the placeholder first, so that spinner position n lines
        // up with country n-1.
        if (requestCode == 102) {
            ArrayList<String> countrylist = new ArrayList<>();
            mCountryList = AppInstance.countryObj.responseData;
            countrylist.add(getResources().getString(R.string.selectcountry));
            if (mCountryList != null && mCountryList.size() > 0) {
                for (int i = 0; i < mCountryList.size(); i++) {
                    if (mCountryList.get(i).name != null) {
                        countrylist.add(mCountryList.get(i).name);
                    } else {
                        // Dropped from the data too, so spinner positions stay one ahead of it.
                        mCountryList.remove(i--);
                    }
                }
            }
            // Setting a new adapter replaces any earlier list and resets the selection to the
            // placeholder.
            ArrayAdapter mAdapter = new ArrayAdapter(this, R.layout.item_spinner, countrylist);
            mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mCountrySpinner.setAdapter(mAdapter);
        }

        if (requestCode == 103) {
            mUtility.stopLoader();
            // A status of "0" shows the server's message in Utility's dialog and leaves the form
            // open. Any other status shows responseData in showCustomDialog, whose OK closes this
            // screen.
            if (AppInstance.learnerObj.status.equalsIgnoreCase("0")) {
                message = AppInstance.learnerObj.message;
                mUtility.showCustomDialog(message);
            } else {
                message = AppInstance.learnerObj.responseData;
                showCustomDialog(message);
            }
        }
    }

    @Override
    public void onFailureRedirection(String message, int requestCode) {
        // Only a registration failure is handled. A failed country request leaves the spinner with
        // no adapter, so getSelectedItem returns null and validate reports the country error.
        if (requestCode == 103) {
            showErrorDialog(getString(R.string.errormessagegeneral));
            mUtility.stopLoader();
        }
    }

    private void submit() {
        mLearnerFirstName = mFirstName.getText().toString().trim();
        mLearnerLastName = mLastName.getText().toString().trim();
        // The email is not trimmed, so any surrounding spaces reach checkEmail and the request
        // unchanged.
        mLearnerEmail = mEmail.getText().toString();
        mLearnerPass = mPassword.getText().toString().trim();
        mLearnerRepass = mRePassword.getText().toString().trim();
        // Re-reads the device id at submit time, so the request carries the current stored value.
        mDeviceId = mUtility.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "deviceidname");
        if (validate()) {
            // With no network, validation still runs and shows its errors, but nothing is sent and
            // no loader starts.
            if (mUtility.isNetworkAvailable(this)) {
                mUtility.startLoader(this, R.drawable.image_for_rotation);
                mLearnerObj.firstName = mLearnerFirstName;
                mLearnerObj.lastName = mLearnerLastName;
                mLearnerObj.password = mLearnerPass;
                mLearnerObj.password2 = mLearnerRepass;
                mLearnerObj.country = country_id;
                mLearnerObj.email = mLearnerEmail;
                // Fixed values sent with every registration. agreetoterms can be "1" because
                // validate already required the checkbox.
                mLearnerObj.usertype = "2";
                mLearnerObj.device_type = "android";
                mLearnerObj.device_id = mDeviceId;
                mLearnerObj.agreetoterms = "1";
                mLoginManagerObj.registerLearner(mLearnerObj);
            } else {
                mUtility.showCustomDialog(getString(R.string.network_service_message));
            }
        }
    }

    /**
     * Shows a title-only alert with an Ok button that just dismisses it.
     */
    public void showAlertDialog(String title) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Checks the fields in screen order and returns false at the first failure, so only one field
     * error shows at a time. Field errors go on their TextInputLayout, while country and terms
     * errors appear in a dialog. For example, an empty last name stops the check there, even if
     * the email is also bad.
     */
    private boolean validate() {
        mLearnerFirstName = mFirstName.getText().toString().trim();
        mLearnerLastName = mLastName.getText().toString().trim();
        mLearnerEmail = mEmail.getText().toString();
        mLearnerPass = mPassword.getText().toString().trim();
        mLearnerRepass = mRePassword.getText().toString().trim();
        if (mLearnerFirstName.isEmpty()) {
            mInputLayoutFirstName.setError(getString(R.string.err_msg_firstname));
            requestFocus(mFirstName);
            return false;
        } else {
            mInputLayoutFirstName.setErrorEnabled(false);
        }
        if (mLearnerLastName.isEmpty()) {
            mInputLayoutLastName.setError(getString(R.string.err_msg_lastname));
            requestFocus(mLastName);
            return false;
        } else {
            mInputLayoutLastName.setErrorEnabled(false);
        }

        // The email must be non-empty and pass Utility.checkEmail. Either failure gives the same
        // error.
        if (!mLearnerEmail.isEmpty() && mUtility.checkEmail(mLearnerEmail)) {
            mInputLayoutEmail.setErrorEnabled(false);
        } else {
            mInputLayoutEmail.setError(getString(R.string.err_msg_email));
            requestFocus(mEmail);
            return false;
        }
        if (mLearnerPass.isEmpty()) {
            mInputLayoutPassword.setError(getString(R.string.err_msg_password));
            requestFocus(mPassword);
            return false;
        } else {
            mInputLayoutPassword.setErrorEnabled(false);
        }
        // Calls the String overload, which tests the text against CHECK_PATTERN.
        if (!validate(mLearnerPass)) {
            mInputLayoutPassword.setError(getString(R.string.err_msg_password_valid));
            requestFocus(mPassword);
            return false;
        } else {
            mInputLayoutPassword.setErrorEnabled(false);
        }
        // The comparison is exact and case-sensitive, after both values were trimmed.
        if (!mLearnerRepass.equals(mLearnerPass)) {
            mInputLayoutRePassword.setError(getString(R.string.err_msg_repassword_match));
            requestFocus(mRePassword);
            return false;
        } else {
            mInputLayoutRePassword.setErrorEnabled(false);
        }
        if (mLearnerRepass.isEmpty()) {
            mInputLayoutRePassword.setError(getString(R.string.err_msg_repassword));
            requestFocus(mRePassword);
            return false;
        } else {
            mInputLayoutRePassword.setErrorEnabled(false);
        }
        // No country is chosen when the list has not arrived, or when the selected text still
        // equals the placeholder string.
        if (mCountrySpinner.getSelectedItem() == null || mCountrySpinner.getSelectedItem().toString().trim().equalsIgnoreCase(getResources().getString(R.string.selectcountry))) {
            showErrorDialog(getString(R.string.err_msg_country));
            return false;
        }
        if (!mAgreetoterms.isChecked()) {
            showErrorDialog(getString(R.string.err_msg_agreetoterms));
            return false;
        }
        return true;
    }

    private void requestFocus(View view) {
        // Forces the keyboard open only if the field actually took focus.
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Shows the registration result. Its OK button both dismisses the dialog and finishes the
     * activity.
     */
    private void showCustomDialog(String message) {
        mMaterialDialog = new MaterialDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.custom_messagedialog, null);
        TextView textView = (TextView) view.findViewById(R.id.message);
        textView.setText(message);
        TextView submit = (TextView) view.findViewById(R.id.sumbit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                finish();
            }
        });
        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(view)
                .show();
    }


    /**
     * Same dialog layout as showCustomDialog, but OK only dismisses it, so the form stays open for
     * corrections.
     */
    private void showErrorDialog(String message) {
        mMaterialDialog = new MaterialDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.custom_messagedialog, null);
        TextView textView = (TextView) view.findViewById(R.id.message);
        textView.setText(message);
        TextView submit = (TextView) view.findViewById(R.id.sumbit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(view)
                .show();
    }

    /**
     * Compiles the pattern on each call. matches() needs the whole string to fit, so a
     * 21-character password fails even when it has every required character class.
     */
    public boolean validate(String password) {
        Pattern pattern = Pattern.compile(CHECK_PATTERN);
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    public void showCustomTermsAndConditions(String message) {
        mMaterialDialog = new MaterialDialog(this);
        // Uses its own terms layout and makes the text scrollable, since the terms can be longer
        // than the dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.custom_termsdialog, null);
        TextView textView = (TextView) view.findViewById(R.id.message);
        textView.setMovementMethod(new ScrollingMovementMethod());
        textView.setText(message);
        TextView submit = (TextView) view.findViewById(R.id.sumbit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(view)
                .show();
    }

    public static TextView createLink(TextView textView, String completeText, String Link, ClickableSpan clickableSpan) {
        SpannableString ss = new SpannableString(completeText);
        ss.setSpan(clickableSpan, completeText.indexOf(Link), completeText.lastIndexOf(Link) + Link.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return textView;
    }
}
