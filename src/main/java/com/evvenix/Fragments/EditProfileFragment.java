/*
 * Lets the user edit their first name, last name, country and profile photo, and change their
 * password, starting from values cached in the "deviceidprefname" shared preferences. onCreateView
 * inflates the layout, initViews creates the helpers and asks for the country list, and bindViews
 * fills the form from preferences and wires the buttons. Server calls go through LoginManager or
 * TracksManager with this fragment as the ServiceRedirection receiver. Replies come back to
 * onSuccessRedirection or onFailureRedirection by request code, with the payload read from static
 * AppInstance objects. A new photo goes from camera or gallery to a crop screen, then to a Base64
 * JPEG, then to an upload.
 */
package com.evvenix.Fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.theartofdev.edmodo.cropper.CropImage;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.ChangePassword;
import com.evvenix.dataobject.CountryList;
import com.evvenix.dataobject.EditProfile;
import com.evvenix.dataobject.EditProfileImage;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.managers.LoginManager;
import com.evvenix.managers.TracksManager;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.drakeet.materialdialog.MaterialDialog;

public class EditProfileFragment extends TrackMyTrickFragment implements ServiceRedirection {

    /**
     * Root of the inflated layout, set in onCreateView; initViews looks up every form widget from
     * it.
     */
    private View mView;
    private Context mContext;
    private EditText mFirstName, mLastName;
    private Spinner mCountrySpinner;
    private CircleImageView mProfileImage;
    private Button mSubmit, mCancel;
    private TextView mChangePassword;
    FragmentManager mFragmentManager;
    /**
     * country_id is the saved id from preferences and is used only to preselect the spinner.
     * country_id_selected is set only by the spinner listener and is what the update sends, so it
     * stays null until a non-hint entry has been selected.
     */
    private String country_id, country_name, country_id_selected;
    /**
     * Shared by changePassword and showCustomDialog, so it holds whichever of those dialogs was
     * created most recently.
     */
    private MaterialDialog mMaterialDialog;
    private Utility mUtilObj;
    Logger log = Logger.getLogger(EditProfileFragment.class.getName());
    private EditProfile mEditObj;
    private EditProfileImage mEditProfileImage;
    private ChangePassword changePass;
    /**
     * Base64 text of the last cropped photo, written by getEncoded64ImageStringFromBitmap and read
     * right afterwards by changeProfileImage.
     */
    private String mUserImage;
    private LoginManager mLoginManagerObj;
    EditText mOldPass, mNewPass, mRePass;
    /**
     * Spinner labels: index 0 is the "select country" hint, and index n+1 is the name of
     * mCountryList entry n.
     */
    ArrayList<String> countries;
    private ArrayList<CountryList> mCountryList;
    private TracksManager mTracksManagerObj;
    /**
     * Remembers whether the user picked take-photo or select-photo, so onRequestPermissionsResult
     * can start the same action after a grant.
     */
    private String userChoosenTask;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int SELECT_FILE = 2;
    private final int CROP_PIC_REQUEST_CODE = 111;
    AQuery aQuery;
    /**
     * Bitmap of default_profile, loaded once in bindViews and passed as the preset image to every
     * later AQuery load.
     */
    Bitmap placeholder;


    TextInputLayout mOldPassword, mNewPassword, mRePassword;
    /**
     * Requires at least one digit, one lowercase letter, one uppercase letter and one of @#$%!&,
     * with 6 to 20 characters in total. For example "Passw0rd!" matches, while "password1" fails
     * because it has no uppercase letter and no symbol.
     */
    final String CHECK_PATTERN = "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%!&]).{6,20})";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        mContext = getActivity();
        mFragmentManager = getFragmentManager();
        // The toolbar belongs to the hosting activity, so this title stays after the fragment is
        // replaced, until another screen sets its own.
        Toolbar mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.editprofile));
        // initViews must run first, because bindViews uses the widgets and the mUtilObj and aQuery
        // helpers that initViews creates.
        initViews();
        bindViews();
        return mView;
    }


    private void initViews() {
        mFirstName = (EditText) mView.findViewById(R.id.input_firstname);
        mLastName = (EditText) mView.findViewById(R.id.input_lastname);
        mCountrySpinner = (Spinner) mView.findViewById(R.id.countries);
        mProfileImage = (CircleImageView) mView.findViewById(R.id.profilepic);
        mSubmit = (Button) mView.findViewById(R.id.btn_update);
        mCancel = (Button) mView.findViewById(R.id.btn_cancel);
        mChangePassword = (TextView) mView.findViewById(R.id.changepassword);
        mUtilObj = new Utility(getActivity());
        mEditObj = new EditProfile();
        mEditProfileImage = new EditProfileImage();
        changePass = new ChangePassword();
        // Both managers get this fragment as their ServiceRedirection, so their replies arrive in
        // onSuccessRedirection or onFailureRedirection.
        mTracksManagerObj = new TracksManager(getActivity(), this);
        aQuery = new AQuery(getContext());
        mLoginManagerObj = new LoginManager(getActivity(), this);
        // The reply is handled under request code 102, which builds the spinner adapter. Until
        // then the spinner has no entries.
        mLoginManagerObj.getCountries();
    }

    private void bindViews() {

        // All profile data lives in the "deviceidprefname" file. The keys read here are the same
        // ones that the success handlers write back.
        String firstName = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "first_name");
        String lastName = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "lastname");
        country_id = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "countryid");
        String profileImg = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "profile_image");
        placeholder = aQuery.getCachedImage(R.drawable.default_profile);
        // The listener is attached before the adapter exists, so setting the adapter and selection
        // in the 102 handler will go through it.
        mCountrySpinner.setOnItemSelectedListener(onItemSelectListenerCountries);
        mFirstName.setText(firstName);
        mLastName.setText(lastName);

        mProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectImage();
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loader stays up until the 105 reply, success or failure, calls stopLoader.
                mUtilObj.startLoader(getActivity(), R.drawable.image_for_rotation);
                mEditObj.firstname = mFirstName.getText().toString().trim();
                mEditObj.lastname = mLastName.getText().toString().trim();
                // The country comes from the spinner listener, not from the saved country_id, so a
                // user who never reaches a real entry sends null.
                mEditObj.country_id = country_id_selected;
                mEditObj.deviceType = "android";
                mEditObj.deviceId = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "deviceidname");
                mEditObj.userId = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "userid");
                mEditObj.token = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "tokenid");
                mTracksManagerObj.editUserProfile(mEditObj);
            }
        });

        mChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePassword();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dashboard replaces this fragment in R.id.frame. Because the transaction is
                // not added to the back stack, Back does not return to this form.
                TrackDashboard mTrackDash = new TrackDashboard();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, mTrackDash);
                fragmentTransaction.commit();
            }
        });

        // Loads the saved image URL, cached in memory and on disk, showing placeholder while it
        // loads and default_profile if it fails.
        aQuery.id(mProfileImage).image(profileImg, true, true, 0, R.drawable.default_profile, placeholder, 0);

    }

    @Override
    public void onSuccessRedirection(int requestCode) {

        // country list loaded
        if (requestCode == 102) {

            countries = new ArrayList<>();
            // This is the same list object as AppInstance.countryObj.responseData, so the removals
            // below also change what the spinner listener indexes.
            mCountryList = AppInstance.countryObj.responseData;
            countries.add(mContext.getString(R.string.selectcountry));
            // Worked case: for entries [A, unnamed, B], i=0 adds A. At i=1 the unnamed entry is
            // removed, i falls back to 0 and size drops to 2, so the next pass at i=1 reads B. The
            // result is countries = [hint, A, B].
            int size = mCountryList != null ? mCountryList.size() : 0;
            if (mCountryList != null && size > 0) {
                for (int i = 0; i < size; i++) {
                    if (mCountryList.get(i).name != null) {
                        countries.add(mCountryList.get(i).name);
                    } else {
                        // Dropped from the data too, so spinner positions stay one ahead of it.
                        mCountryList.remove(i--);
                        size--;
                    }
                }
            }
            ArrayAdapter mCountryAdapter = new ArrayAdapter<>(mContext, R.layout.item_spinner, countries);
            mCountryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mCountrySpinner.setAdapter(mCountryAdapter);

            if (mCountryList != null && size > 0) {
                for (int i = 0; i < size; i++) {
                    // Finds the name matching the saved id. If several ids match, the last one
                    // wins, and if none match, country_name keeps its earlier value.
                    if (mCountryList.get(i).id.equalsIgnoreCase(country_id)) {
                        country_name = mCountryList.get(i).name;
                    }
                }
            }
            // indexOf returns -1 when country_name is null or not in the list; otherwise it is the
            // spinner position, hint included.
            int pos = countries.indexOf(country_name);
            mCountrySpinner.setSelection(pos);
        }

        // profile updated
        if (requestCode == 105) {
            // Runs before the status check, so the loader closes for every reply to the update.
            mUtilObj.stopLoader();
            String message = AppInstance.editObj.message;
            String status = AppInstance.editObj.status;
            // A reply counts as success only when responseData is present and status is "1".
            // Anything else shows the general error text.
            if (AppInstance.editObj.responseData != null && status.equalsIgnoreCase("1")) {
                String first_name = AppInstance.editObj.responseData.learner_profile.first_name;
                String last_name = AppInstance.editObj.responseData.learner_profile.last_name;
                // This local shadows the country_id field, which is therefore not updated here;
                // only the preferences get the new id.
                String country_id = AppInstance.editObj.responseData.learner_profile.country_id;
                String profile_image = AppInstance.editObj.responseData.learner_profile.profile_image;

                // The country list may not have arrived yet.
                int size = mCountryList != null ? mCountryList.size() : 0;
                if (mCountryList != null && size > 0) {
                    for (int i = 0; i < size; i++) {
                        if (mCountryList.get(i).id.equalsIgnoreCase(country_id)) {
                            country_name = mCountryList.get(i).name;
                        }
                    }
                }
                mFirstName.setText(first_name);
                mLastName.setText(last_name);
                // countries is null if the update finishes before the 102 reply; pos is then -1.
                int pos = countries != null ? countries.indexOf(country_name) : -1;
                mCountrySpinner.setSelection(pos);
                // Writes the server's values back under the keys that bindViews reads, so the next
                // visit shows them.
                mUtilObj.saveDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "first_name", first_name);
                mUtilObj.saveDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "lastname", last_name);
                mUtilObj.saveDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "countryid", country_id);
                mUtilObj.saveDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "country_name", country_name);
                aQuery.id(mProfileImage).image(profile_image, true, true, 0, R.drawable.default_profile, placeholder, 0);

                // The fragment's own dialog is used here, so tapping OK on the success or error
                // message moves to the dashboard.
                showCustomDialog(message);

            } else {
                showCustomDialog(mContext.getString(R.string.errormessagegeneral));
            }


        }

        // profile image updated
        if (requestCode == 106) {

            mUtilObj.stopLoader();
            String message = AppInstance.editprofileimageObj.message;
            String status = AppInstance.editprofileimageObj.status;
            // The returned image URL is applied and stored only when the upload succeeded. Any
            // other reply gets the general error dialog.
            if (AppInstance.editprofileimageObj.responseData != null && "1".equalsIgnoreCase(status)) {
                String profile_image = AppInstance.editprofileimageObj.responseData.profile_image;
                aQuery.id(mProfileImage).image(profile_image, true, true, 0, R.drawable.default_profile, placeholder, 0);
                mUtilObj.saveDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "profile_image", profile_image);
                mUtilObj.showCustomDialog(message);
            } else {
                mUtilObj.showCustomDialog(mContext.getString(R.string.errormessagegeneral));
            }
        }
        // password changed
        if (requestCode == 109) {

            mUtilObj.stopLoader();
            // The change-password reply uses capitalised Message and Status fields, unlike the
            // other reply objects.
            String message = AppInstance.changeObj.Message;
            String status = AppInstance.changeObj.Status;
            // Only "1" and "0" are handled. Any other status closes the loader and shows nothing.
            if (status.equalsIgnoreCase("1")) {

                mUtilObj.showCustomDialog(message);
                // Blanks the rememberme preference after a successful change.
                mUtilObj.saveDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "rememberme", "");
            }
            if (status.equalsIgnoreCase("0")) {
                // A "0" reply goes through the fragment's dialog, so OK leads to the dashboard;
                // the success message uses the Utility dialog instead.
                showCustomDialog(message);
            }
        }
    }


    @Override
    public void onFailureRedirection(String message, int requestType) {

        if (requestType == 105) {
            mUtilObj.stopLoader();
            // The message depends on whether a network is available when the failure arrives, not
            // on the failure text passed in.
            if (!mUtilObj.isNetworkAvailable(mContext)) {
                mUtilObj.showCustomDialog(mContext.getString(R.string.network_service_message));
            } else {
                mUtilObj.showCustomDialog(mContext.getString(R.string.errormessagegeneral));
            }
        }

        if (requestType == 109) {
            mUtilObj.stopLoader();
            if (!mUtilObj.isNetworkAvailable(mContext)) {
                mUtilObj.showCustomDialog(mContext.getString(R.string.network_service_message));
            } else {
                mUtilObj.showCustomDialog(mContext.getString(R.string.errormessagegeneral));
            }
        }

        if (requestType == 106) {
            mUtilObj.stopLoader();
            if (!mUtilObj.isNetworkAvailable(mContext)) {
                mUtilObj.showCustomDialog(mContext.getString(R.string.network_service_message));
            } else {
                mUtilObj.showCustomDialog(mContext.getString(R.string.errormessagegeneral));
            }
        }
    }

    private void selectImage() {
        // The labels double as identifiers: the click handler compares the chosen item's text
        // against these same strings.
        final CharSequence[] items = {getString(R.string.takephoto), getString(R.string.selectphoto),
                getString(R.string.cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.Addphoto));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // When the permission check returns false, nothing starts here. The choice is
                // still kept in userChoosenTask so a later grant can start it.
                boolean result = Utility.checkPermission(getActivity());
                if (items[item].equals(getString(R.string.takephoto))) {
                    userChoosenTask = getString(R.string.takephoto);
                    if (result)
                        cameraIntent();
                } else if (items[item].equals(getString(R.string.selectphoto))) {
                    userChoosenTask = getString(R.string.selectphoto);
                    if (result)
                        galleryIntent();
                } else if (items[item].equals(getString(R.string.cancel))) {
                    // Cancel just closes the chooser; neither intent starts.
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void cameraIntent() {

        // The full-size photo goes to temp.jpg in the external storage root. onCaptureImageResult
        // reads that file and ignores the returned intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                        "temp.jpg")));
        startActivityForResult(intent, REQUEST_CAMERA);

    }

    private void galleryIntent() {
        Intent intent = new Intent();
        // Show only images, no videos or anything else
        intent.setType("image/*");
        // ACTION_GET_CONTENT with an image MIME type returns a content URI in the result's data,
        // which onSelectFromGalleryResult hands to the cropper.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Always show the chooser (if there are multiple options available)
        startActivityForResult(Intent.createChooser(intent, getString(R.string.selectfile)), SELECT_FILE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case Utility.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Replays the action stored by selectImage, so the user does not have to pick
                    // it a second time.
                    if (userChoosenTask.equals(getString(R.string.takephoto)))
                        cameraIntent();
                    else if (userChoosenTask.equals(getString(R.string.selectphoto)))
                        galleryIntent();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results from the camera, gallery or cropper are ignored. Only
        // RESULT_OK goes further.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
            else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    Uri resultUri = result.getUri();
                    if (resultUri != null) {
                        try {
                            // Decodes the cropped image at full size from its URI before showing
                            // and encoding it.
                            Bitmap photo = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), resultUri);
                            mProfileImage.setImageBitmap(photo);
                            // The return value is not used. The call's side effect is storing the
                            // Base64 text in mUserImage, which the next line sends, so the order
                            // of these two calls matters.
                            getEncoded64ImageStringFromBitmap(photo);
                            changeProfileImage(mUserImage);
                        } catch (IOException e) {
                            log.log(Level.SEVERE, e.getMessage(), e);
                        }
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    result.getError();
                }
            }

        }
    }

    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {

        if (data != null) {
            try {
                // The decoded bitmap is discarded; the gallery URI is passed to the cropper below
                // as it is.
                MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
            } catch (IOException e) {
                log.log(Level.SEVERE, e.getMessage(), e);
            }
        }
        // No aspect ratio is set on this path, unlike the camera path, so a gallery crop can be
        // any shape.
        CropImage.activity(data.getData())
                .start(getContext(), this);

    }

    private void onCaptureImageResult(Intent data) {

        // Scans the external storage root for the temp.jpg written by cameraIntent. f is replaced
        // by that file when it is found.
        File f = new File(Environment.getExternalStorageDirectory().toString());
        for (File temp : f.listFiles()) {
            if (temp.getName().equals("temp.jpg")) {
                f = temp;
                break;
            }
        }
        Bitmap photo = null;
        // Default options decode the photo at full resolution, with no sampling.
        BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();

        photo = BitmapFactory.decodeFile(f.getAbsolutePath(), bitmapFactoryOptions);
        // The photo is re-saved as a JPEG in app-private storage, and the crop screen is started
        // from that file's URI rather than from temp.jpg.
        Uri mUri = bitmapToUriConverter(photo);
        // setAspectRatio(1, 1) makes the camera crop square.
        CropImage.activity(mUri).setAspectRatio(1, 1)
                .start(getContext(), this);
    }


    /**
     * Fills the reusable mEditProfileImage request with the encoded image and the saved device id,
     * user id and token. The reply comes back as request code 106, which stops the loader started
     * here.
     */
    private void changeProfileImage(String image) {

        mUtilObj.startLoader(getActivity(), R.drawable.image_for_rotation);
        mEditProfileImage.images = image;
        mEditProfileImage.deviceType = "android";
        mEditProfileImage.deviceId = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "deviceidname");
        mEditProfileImage.userId = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "userid");
        mEditProfileImage.token = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "tokenid");
        mTracksManagerObj.editUserProfileImage(mEditProfileImage);
    }

    /**
     * Encodes at JPEG quality 100, and NO_WRAP keeps the Base64 output on one line with no line
     * breaks. The result is stored in mUserImage and also returned.
     */
    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        mUserImage = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
        return mUserImage;
    }

    //change password
    public void changePassword() {
        // The form fields are kept in fields so the submit handler can read them. A new dialog and
        // new views are built on every call.
        mMaterialDialog = new MaterialDialog(getActivity());
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_changepassword, null);
        mOldPass = (EditText) mView.findViewById(R.id.input_oldpass);
        mNewPass = (EditText) mView.findViewById(R.id.input_newpass);
        mRePass = (EditText) mView.findViewById(R.id.input_confirmpass);
        mOldPassword = (TextInputLayout) mView.findViewById(R.id.input_layout_oldpass);
        mNewPassword = (TextInputLayout) mView.findViewById(R.id.input_layout_newpass);
        mRePassword = (TextInputLayout) mView.findViewById(R.id.input_layout_confirmpass);
        TextView mSumbit = (TextView) mView.findViewById(R.id.sumbit);
        TextView mCancel = (TextView) mView.findViewById(R.id.cancel);

        mSumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mOld = mOldPass.getText().toString().trim();
                String mNew = mNewPass.getText().toString().trim();
                String mRe = mRePass.getText().toString().trim();

                // Checks run in order: all three fields filled, then the strength rule, then the
                // match. Only the first failing check is reported.
                if (mOld.isEmpty() || mNew.isEmpty() || mRe.isEmpty()) {
                    mUtilObj.showCustomDialog(getString(R.string.err_msg_fillfields));
                } else {
                    // With the pattern's 6 to 20 limit, this accepts 9 to 20 characters. For
                    // example "Pa55w@rd" has 8 characters and is rejected here even though the
                    // pattern alone would accept it.
                    if (mNew.length() > 8 && validate(mNew)) {
                        if (mNew.equals(mRe)) {
                            mUtilObj.startLoader(getActivity(), R.drawable.image_for_rotation);
                            // Re-reads the same trimmed text already held in mOld, mNew and mRe.
                            changePass.oldpassword = mOldPass.getText().toString().trim();
                            changePass.newpassword = mNewPass.getText().toString().trim();
                            changePass.retypepassword = mRePass.getText().toString().trim();
                            changePass.deviceId = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "deviceidname");
                            changePass.token = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "tokenid");
                            changePass.deviceType = "android";
                            changePass.userId = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "userid");
                            mLoginManagerObj.changePassword(changePass);
                            // The dialog closes as soon as the request is sent. The outcome is
                            // reported later by the 109 handlers.
                            mMaterialDialog.dismiss();
                        } else {
                            mUtilObj.showCustomDialog(getString(R.string.err_msg_repassword_match));
                        }

                    } else {
                        //show error message for password length
                        mUtilObj.showCustomDialog(getString(R.string.err_msg_password_valid));
                    }

                }
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMaterialDialog.dismiss();
            }
        });


        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(mView).show();

    }


    private void performCrop(Uri picUri) {

        try {
            //Start Crop Activity
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(picUri, "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 128);
            cropIntent.putExtra("outputY", 128);
            cropIntent.putExtra("return-data", true);
            startActivityForResult(cropIntent, CROP_PIC_REQUEST_CODE);

        } catch (ActivityNotFoundException anfe) {
            //display an error message
            String errorMessage = getString(R.string.errormessagegeneral);
            Toast toast = Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }

    }

    public void showCustomDialog(String message) {
        mMaterialDialog = new MaterialDialog(mContext);
        // Builds a one-button message dialog. Whatever the message says, OK replaces this fragment
        // with the dashboard.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.custom_messagedialog, null);
        TextView mMessage = (TextView) mView.findViewById(R.id.message);
        mMessage.setText(message);
        TextView mOk = (TextView) mView.findViewById(R.id.sumbit);

        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackDashboard mTrackDash = new TrackDashboard();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, mTrackDash);
                fragmentTransaction.commit();
                // Dismisses through the mMaterialDialog field, so it closes the dialog that field
                // holds at tap time.
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(mView).show();
    }

    public boolean validate(final String password) {
        Pattern pattern;
        Matcher matcher;
        // The pattern is compiled again on every call, and matches() requires the whole string to
        // fit.
        pattern = Pattern.compile(CHECK_PATTERN);
        matcher = pattern.matcher(password);
        return matcher.matches();

    }

    AdapterView.OnItemSelectedListener onItemSelectListenerCountries = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(
                AdapterView<?> adapterView, View view,
                int pos, long id) {

            try {
                // Hides the keyboard when a country is picked. Any failure, such as a missing
                // context, is only printed.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mCountrySpinner.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // position 0 is the "select country" hint
            if (pos > 0) {
                // Position 0 is the hint, so spinner position pos maps to list index pos - 1. For
                // example, with [hint, A, B], pos 2 reads entry 1, which is B.
                country_id_selected = AppInstance.countryObj.responseData.get(pos - 1).id;
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };

    public Uri bitmapToUriConverter(Bitmap mBitmap) {
        Uri uri = null;
        try {
            // The name comes from a random int, which can be negative, for example
            // "Image-42.jpeg". A repeated number overwrites the older file.
            File file = new File(getActivity().getFilesDir(), "Image" + new Random().nextInt() + ".jpeg");
            // openFileOutput takes only a file name and writes into getFilesDir(), so the path
            // built on the line above points at this same file. try-with-resources closes the
            // stream.
            try (FileOutputStream out = getActivity().openFileOutput(file.getName(), Context.MODE_PRIVATE)) {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
            //get absolute path
            String realPath = file.getAbsolutePath();
            File f = new File(realPath);
            uri = Uri.fromFile(f);

        } catch (Exception e) {
            // Any failure is logged and the method returns null instead of a URI.
            Log.e("Your Error Message", e.getMessage(), e);
        }
        return uri;
    }

}
