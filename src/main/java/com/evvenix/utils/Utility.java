/*
 * Android helpers bound to the Context given at construction: input checks, JSON conversion, a
 * loader dialog, alert and custom dialogs, date and number formatting, SharedPreferences access,
 * toasts, keyboard control, the storage permission check and a logout flow. The loader and custom
 * dialogs are kept in fields, so stopLoader and each dialog's submit button act on whatever those
 * fields hold when they run. Logout runs from the unauthorised dialog: logOut reads the stored
 * session values from the "deviceidprefname" preferences into a LogOut object and hands it to
 * LoginManager with this object as the callback. The result comes back through
 * onSuccessRedirection or onFailureRedirection, which either send the user to LoginActivity or
 * show the general error.
 */
package com.evvenix.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvenix.activities.LoginActivity;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.LogOut;
import com.evvenix.helpers.TransparentProgressDialog;
import com.evvenix.interfaces.DialogActionCallback;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.managers.LoginManager;
import com.evvenix.trackmytrick.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONException;

import sdei.support.lib.communication.GetWebServiceData;

/**
 * Instance methods use the context given to the constructor; the static methods take their own
 * context. Implementing ServiceRedirection lets LoginManager report the logout result back to this
 * object.
 */
public class Utility implements ServiceRedirection {
    Context context;
    /**
     * Created by startLoader and dismissed by stopLoader; each startLoader call replaces the
     * reference, so stopLoader reaches only the latest loader.
     */
    TransparentProgressDialog progressDialogObj;
    /**
     * Request code passed to requestPermissions by checkPermission, so the activity's permission
     * result callback can tell this storage request apart.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    /**
     * Logout class object*
     */
    private com.evvenix.dataobject.LogOut mlogOut;
    /**
     * Manager for the logout request
     */
    private LoginManager mLoginManager;
    /**
     * Copied from the "deviceidprefname" preferences just before each logout request is built.
     */
    private String mDeviceId, mUserId, mTokenId, mIsGuest;

    /**
     * Set by each custom dialog method; the submit listeners read this field when clicked.
     */
    MaterialDialog mMaterialDialog;

    /**
     * Utility class constructor*
     */
    public Utility(Context context) {
        this.context = context;
    }

    /**
     * Method to check email address*
     */
    public boolean checkEmail(String email) {
        return Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")
                .matcher(email).matches();
    }

    /**
     * To Convert Object class to json string*
     */

    public String convertObjectToJson(Object clsOvject) {
        // Gson serializes the object's fields by reflection into one JSON string.
        String jsonString = new Gson().toJson(clsOvject);
        return jsonString;
    }

    /**
     * Builds the dialog with the constructor's context and the resource id res, then shows it; any
     * exception is printed and swallowed so the caller carries on without a loader.
     */
    public void startLoader(Context context, int res) {

        try {
            progressDialogObj = new TransparentProgressDialog(this.context,
                    res);

            progressDialogObj.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopLoader() {

        try {
            AppInstance.logObj.printLog("stopLoader=" + progressDialogObj);
            // Dismisses only a loader that exists and is still showing, so calling this before
            // startLoader, or twice, does nothing.
            if (progressDialogObj != null && progressDialogObj.isShowing()) {

                progressDialogObj.dismiss();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @param context     The Activity context.
     * @param titleID     title of the Alert dialog(This is the resepective string of strings.xml). If this parameter is null or empty or zero length, no title is set.
     * @param messageID   message of the Alert dialog (This is the resepective string of strings.xml). This cannot be null or empty or zero length string.
     * @param positiveID  text for positive button (This is the resepective string of strings.xml). If this parameter is empty, no positive button is set.
     * @param negativeID  text for negative button (This is the resepective string of strings.xml). If this parameter negative, no negative button is set.
     * @param actionCalls call backs for positive and negative buttons implementation. Object for the class implementing DialogActionCallback interface.
     * @throws  android.content.res.Resources.NotFoundException
     */

    public static void showAlertDialog(final Context context, int titleID,
                                       int messageID, int positiveID, int negativeID,
                                       final DialogActionCallback actionCalls)
            throws Resources.NotFoundException {

        String message, title, positiveBTN, negativeBTN;
        // A null context, or a message string that is empty or blank, returns without showing
        // anything.
        if (context == null || context.getString(messageID) == null
                || context.getString(messageID).trim().isEmpty()) {
            return;
        }
        message = context.getString(messageID);

        // An id of zero or below means "not given"; R ids are positive, so passing 0 is how a
        // caller leaves out the title or a button.
        if (titleID > 0) {
            title = context.getString(titleID);
        } else {
            title = null;
        }

        if (positiveID > 0) {
            positiveBTN = context.getString(positiveID);
        } else {
            positiveBTN = null;
        }

        if (negativeID > 0) {
            negativeBTN = context.getString(negativeID);
        } else {
            negativeBTN = null;
        }

        if (context == null || message == null || message.trim().isEmpty()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && !title.trim().isEmpty()) {
            builder.setTitle(title);
        }

        // Not cancelable, so back presses and outside touches don't close it; the user has to
        // press a button.
        builder.setCancelable(false);
        builder.setMessage(message);

        // Each callback is null-checked, so with a null actionCalls the buttons only close the
        // dialog.
        builder.setPositiveButton(positiveBTN,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (actionCalls != null) {
                            actionCalls.doOnPositive();
                        }

                    }

                });
        builder.setNegativeButton(negativeBTN,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (actionCalls != null) {
                            actionCalls.doOnNegative();
                        }

                    }
                });
        builder.show();
    }

    /**
     * convert the webservice date format to normal date
     */
    public String formatDateTime(String pTime, String outputPattern, String type) {

        // type picks the input pattern, ignoring case: "time" parses HH:mm and "date" parses
        // yyyy-MM-dd. Any other type returns null.
        if (type.equalsIgnoreCase("time")) {
            // The server sends 24-hour times, so "12:15" is a quarter past noon.
            final String inputPattern = "HH:mm";
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            Date date = null;
            try {
                date = inputFormat.parse(pTime);
            } catch (ParseException e) {

                e.printStackTrace();
            }
            // Both the parse and this format use the default time zone, so the clock time
            // survives: "14:30" with outputPattern "hh:mm a" gives "02:30 PM".
            long processTime = date.getTime();
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
            return outputFormat.format(processTime);

        } else if (type.equalsIgnoreCase("date")) {
            final String inputPattern = "yyyy-MM-dd";
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            Date date = null;
            try {
                date = inputFormat.parse(pTime);
            } catch (ParseException e) {

                e.printStackTrace();
            }
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
            // The date branch reformats a yyyy-MM-dd string into outputPattern; month and day
            // names follow the default locale.
            return outputFormat.format(date);
        }

        return null;

    }
    /***
     * Get current time
     */
    public String getCurrentTime() {

        Calendar c = Calendar.getInstance();
        // A 12-hour clock with its AM/PM marker, e.g. "02:05:09 PM".
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("hh:mm:ss a");
        String currentTime = mSimpleDateFormat.format(c.getTime());
        return currentTime;
    }
    /***
     * Get current date
     */
    public String getCurrentDate() {
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from zero, hence the +1.
        int month = c.get(Calendar.MONTH) + 1;
        int year = c.get(Calendar.YEAR);
        String strDay = Integer.toString(day);
        String strMonth = Integer.toString(month);
        String strYear = Integer.toString(year);
        // Day and month are not zero-padded, so the result has the form d-M-yyyy with one or two
        // digits in each of the first two fields.
        return strDay + "-" + strMonth + "-" + strYear;

    }

    /***
     * Validation for edit text
     */
    public void showError(
            Context context, String message, TextView errMsg,
            @SuppressWarnings("unused") EditText editText) {
        // A null or empty message hides the error view with GONE, so it takes no layout space;
        // otherwise the view is shown with the message in the error colour.
        if (message != null && !message.equalsIgnoreCase("")) {
            errMsg.setVisibility(View.VISIBLE);
            errMsg.setText(message);
            errMsg.setTextColor(context.getResources().getColor(
                    R.color.error_text_color));
        } else {
            errMsg.setVisibility(View.GONE);
        }

    }

    /***
     * JSON String to Array
     */
    private ArrayList<String> convertJsonStringToArray(String jsonString)
            throws JSONException {
        ArrayList<String> str = new ArrayList<String>();
        // Malformed JSON throws JSONException to the caller. Each element is read with getString,
        // so numbers or booleans in the array come back as their string form.
        JSONArray tmpList = new JSONArray(jsonString);

        int len = tmpList.length();
        for (int i = 0; i < len; i++) {
            str.add(tmpList.getString(i));

        }

        return str;
    }

    /***
     * Save data in to Shared preferences
     */

    public void saveDataInSharedPreferences(String prefName, int mode,
                                            String key, String value) {
        SharedPreferences mypref = context.getSharedPreferences(prefName, mode);
        SharedPreferences.Editor editor = mypref.edit();
        editor.putString(key, value);
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after this call already sees the new value.
        editor.apply();

    }

    public void saveDataInSharedPreferences(String prefName, int mode,
                                            String key, int value) {
        SharedPreferences mypref = context.getSharedPreferences(prefName, mode);
        SharedPreferences.Editor editor = mypref.edit();
        editor.putInt(key, value);
        editor.apply();

    }

    /***
     * Read Data from Shared Preference *
     */
    public String readDataInSharedPreferences(String prefName, int mode,
                                              String key) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                prefName, mode);

        // A missing key returns "", which isGuest and logOut both rely on.
        String status = sharedPreferences.getString(key, "");

        return status;

    }

    /***
     * Read Data from Shared Preference *
     */
    public int readDataFromSharedPreferences(String prefName, int mode,
                                             String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                prefName, mode);

        // A missing key returns 0.
        int status = sharedPreferences.getInt(key, 0);

        return status;
    }

    public void removeKeyFromSharedPreferences(String prefName, int mode,
                                               String key, boolean removeAll) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                prefName, mode);
        SharedPreferences.Editor edt = sharedPreferences.edit();
        // With removeAll set, every key in the file is cleared and key is ignored.
        if (removeAll) {
            edt.clear();
        } else {
            edt.remove(key);
        }

        edt.apply();

    }

    /***
     * For Toast Message *
     */
    public void showToast(Context context, String message, int duration) {
        // Only 1 means short; any other value, including 0, gives a long toast.
        if (duration == 1) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /***
     * For Hiding Virtual Keyboard*
     */

    public void hideVirtualKeyboard(Context context) {
        try {
            // Needs an Activity with a focused view; otherwise the cast or the getCurrentFocus
            // chain throws, the exception is printed and the keyboard stays as it is.
            IBinder ib = ((Activity) context).getWindow().getCurrentFocus().getWindowToken();
            if (ib != null) {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ib, 0);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /***
     * For showing Virtual Keyboard*
     */

    public void showVirtualKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so a call while the keyboard is showing hides
        // it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * @return Value up to 2 decimals
     */
    public float formatValueUpTo2Decimals(double value) {
        try {

            // "#.##" rounds to at most two decimals using DecimalFormat's default HALF_EVEN mode
            // and drops trailing zeros: 3.14159 becomes "3.14" and 2.50 becomes "2.5".
            DecimalFormat df = new DecimalFormat("#.##");
            String dd = df.format(value);
            // Locales with a comma decimal separator produce "3,14"; turning it back into a dot
            // lets parseFloat read it. If parsing still fails, the unrounded value cast to float
            // is returned.
            if (dd.contains(",")) dd = dd.replace(",", ".");
            return Float.parseFloat(dd);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return (float) value;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean checkPermission(final Context context) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        // Runtime permissions exist only from API 23 (M); below that the permission is granted at
        // install, so true is returned.
        if (currentAPIVersion >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // When a rationale should be shown, the dialog explains first and its yes button
                // sends the request; otherwise the request goes out directly. Both paths return
                // false, so the caller has to wait for the permission result with request code 123
                // before reading storage.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("External storage permission is necessary");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();

                } else {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /***
     * Show custom dialog
     */
    public void showCustomDialog(String message) {

        // Each call inflates a new custom_messagedialog layout. The message view scrolls for long
        // text, and tapping outside or on the submit view closes the dialog.
        mMaterialDialog = new MaterialDialog(context);
        View alertView = LayoutInflater.from(context).inflate(R.layout.custom_messagedialog, null);
        TextView tvMsg = (TextView) alertView.findViewById(R.id.message);
        tvMsg.setMovementMethod(new ScrollingMovementMethod());
        tvMsg.setText(message);
        TextView tvSubmit = (TextView) alertView.findViewById(R.id.sumbit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(alertView).show();
    }

    /***
     * Dialog for unautorised
     */
    public void showCustomDialogUnAuthorised(String message) {

        mMaterialDialog = new MaterialDialog(context);
        View alertView = LayoutInflater.from(context).inflate(R.layout.custom_messagedialog, null);
        TextView tvMsg = (TextView) alertView.findViewById(R.id.message);
        tvMsg.setMovementMethod(new ScrollingMovementMethod());
        // The text always comes from error_message_unauthorised. Pressing submit closes the dialog,
        // then starts the logout request (or shows the network message when offline).
        tvMsg.setText(context.getString(R.string.error_message_unauthorised));
        TextView tvSubmit = (TextView) alertView.findViewById(R.id.sumbit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMaterialDialog.dismiss();
                logOut();
            }
        });
        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(alertView).show();

    }

    /***
     * Check user is Guest or not
     */
    public Boolean isGuest() {
        // Only the stored value "0" counts as a registered user; a missing key reads as "" and so
        // counts as a guest.
        String isGuest = readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "is_guest");
        if (isGuest.equalsIgnoreCase("0")) {
            return false;
        } else {
            return true;
        }
    }

    /***
     * Capitalize Text
     */
    public String capitalize(String s) {
        // Only the first character is uppercased and the rest is kept: "hello World" becomes
        // "Hello World". An empty string makes charAt(0) throw.
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    public static TextView createLink(TextView textView, String text, String likeText, ClickableSpan clickableSpan) {
        Spannable likeLink = new SpannableString(text);
        // The span runs from the first occurrence of likeText to the end of its last one, so in
        // "terms and terms" both words and the text between them are clickable. If likeText is
        // absent, the start index is -1 and setSpan throws.
        likeLink.setSpan(clickableSpan, text.indexOf(likeText), text.lastIndexOf(likeText) + likeText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(likeLink);
        // LinkMovementMethod routes touches to the ClickableSpan; without it the link shows but
        // does not react.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return textView;
    }

    /***
     * Check network available or not
     */
    public boolean isNetworkAvailable(Context context) {
        GetWebServiceData _obj = new GetWebServiceData(context);
        return _obj.isNetworkAvailable();
    }

    /***
     * Api request for Logout
     */
    private void logOut() {
        // When offline, no request is sent and the network message dialog is shown.
        if (isNetworkAvailable(context)) {
            // All four values come from the same "deviceidprefname" file; a missing key gives "".
            mIsGuest = readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "is_guest");
            mDeviceId = readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "deviceidname");
            mUserId = readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "userid");
            mTokenId = readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "tokenid");

            mlogOut = new LogOut();
            // Passing this as the ServiceRedirection makes the response arrive in
            // onSuccessRedirection or onFailureRedirection of this object.
            mLoginManager = new LoginManager(context, this);
            mlogOut.deviceId = mDeviceId;
            mlogOut.deviceType = "android";
            mlogOut.token = mTokenId;
            mlogOut.isGuest = mIsGuest;
            mlogOut.userId = mUserId;

            mLoginManager.logOut(mlogOut);
        } else {
            showCustomDialog(context.getString(R.string.network_service_message));

        }

    }
    @Override
    public void onFailureRedirection(String message, int request_code) {
        // Every failure shows the same general error dialog, whatever the message or request code.
        showCustomDialog(context.getString(R.string.errormessagegeneral));
    }

    @Override
    public void onSuccessRedirection(int request_code) {
        // 114: logout request
        if (request_code == 114) {
            // Status and message are read from the shared AppInstance.logoutObj, not from the
            // callback arguments.
            String status = AppInstance.logoutObj.status;
            String message = AppInstance.logoutObj.message;
            // Status "1" and "2" are handled the same way: show the server message in a toast,
            // which outlives this screen, clear "rememberme", open LoginActivity and finish the
            // current screen. Any other status only shows the general error. The context must be
            // an Activity for finish().
            if (status.equalsIgnoreCase("1")) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                // Only "rememberme" is reset, to an empty string; the user id, token and guest
                // flag stay in the file.
                saveDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "rememberme", "");
                Intent mIntent = new Intent(context, LoginActivity.class);
                context.startActivity(mIntent);
                ((Activity) context).finish();
            } else if(status.equalsIgnoreCase("2")){
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                saveDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "rememberme", "");
                Intent mIntent = new Intent(context, LoginActivity.class);
                context.startActivity(mIntent);
                ((Activity) context).finish();
            } else {
                showCustomDialog(context.getString(R.string.errormessagegeneral));
            }
        }
    }

}
