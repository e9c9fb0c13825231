/*
 * Lets the user attach a video to one trick, either by sending a YouTube link or by picking a
 * video file on the device and uploading it. The trick arrives as a TrickDetail under the "DATA"
 * extra. A successful pick builds videoUploadModel and resolves filePath in onActivityResult, and
 * the upload button later attaches the file and sends it through VideoUploadManager. Upload
 * progress comes back through ProgressRequestBody.UploadCallbacks into a horizontal
 * ProgressDialog, and server replies come through ServiceRedirection. Replies 1124 and 1126 set
 * result code 1002 and close the screen.
 */
package com.evvenix.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.async.ProgressRequestBody;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.TrickDetail;
import com.evvenix.dataobject.VideoUploadModel;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.managers.VideoUploadManager;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.FileUtils;
import com.evvenix.utils.Utility;

import java.io.File;

public class UploadVideoActivity extends AppCompatActivity implements ServiceRedirection, ProgressRequestBody.UploadCallbacks {

    RadioGroup rgUpload;
    TextView tvSelectVideo;
    EditText edtYoutubeLink, edtVideoTitle, edtVideoDesc;
    Button btnSubmitLink, btnClearLink, btnUploadVideo, btnClearVideo;
    LinearLayout llPasteLink, llUploadVideo;
    private Context mContext;
    private Utility mUtilObj;
    private VideoUploadManager mVideoUploadManager;
    /**
     * This is non-null only after a successful pick, and that same step also fills
     * videoUploadModel and filePath. The upload button relies on this pairing.
     */
    private Uri mFileURI = null;
    private static final int RESULT_PICK_VIDEO = 100;
    /**
     * The model is rebuilt on each pick and on each link submit. A link submit therefore replaces
     * a model built for a picked file.
     */
    private VideoUploadModel videoUploadModel;
    /**
     * This determinate 0 to 100 dialog is used only for file uploads. mUtilObj's loader is
     * separate and is also shown.
     */
    ProgressDialog progressBar;

    private TrickDetail trickDetail;
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadvideo);
        setupActionBar();
        mContext = UploadVideoActivity.this;
        mUtilObj = new Utility(UploadVideoActivity.this);
        mVideoUploadManager = new VideoUploadManager(this, this);
        // initViews must run before viewEvents, because the listeners are attached to the views it
        // finds.
        initViews();
        // The caller must pass a TrickDetail under "DATA". With no extras at all, getExtras()
        // returns null and onCreate throws.
        getDataIntent();
        viewEvents();
        getPermissions();
    }

    private void getPermissions() {
        // Permission is requested only when neither read nor write storage access is granted. If
        // just one of them is granted, no request is made and the log reports "PERMISSION
        // GRANTED". 2520 is only the request code passed along.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2520);
        } else {
            Log.e("DB", "PERMISSION GRANTED");
        }
    }

    private void getDataIntent() {
        this.trickDetail = (TrickDetail) getIntent().getExtras().getSerializable("DATA");
    }

    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.upload_video));
        setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up is routed through onBackPressed, so it behaves like the back key.
            onBackPressed();
        }

        return true;
    }

    private void viewEvents() {
        rgUpload.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                // Any checked id other than rbUploadLink shows the file section.
                if (checkId == R.id.rbUploadLink) {
                    llPasteLink.setVisibility(View.VISIBLE);
                    llUploadVideo.setVisibility(View.GONE);
                } else {
                    llPasteLink.setVisibility(View.GONE);
                    llUploadVideo.setVisibility(View.VISIBLE);
                }

                mUtilObj.hideVirtualKeyboard(mContext);
            }
        });

        tvSelectVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked video comes back in onActivityResult under RESULT_PICK_VIDEO.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("video/*");
                startActivityForResult(intent, RESULT_PICK_VIDEO);
                mUtilObj.hideVirtualKeyboard(mContext);
            }
        });

        btnUploadVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When a file is selected, the link check inside validate() applies only if the
                // link radio button is checked. In file mode it returns true.
                if (mFileURI != null) {
                    //Get File from this path
                    File file = new File(UploadVideoActivity.this.filePath);
                    //then upload it
                    if (validate()) {
                        // The file is attached to the model built at pick time, which already
                        // holds the user, token, device and trick id.
                        videoUploadModel.setFile(file);
                        mUtilObj.startLoader(mContext, R.drawable.image_for_rotation);
                        callForUpload(file);
                    }
                } else {
                    Toast.makeText(mContext, "Please select video", Toast.LENGTH_LONG).show();
                }

                mUtilObj.hideVirtualKeyboard(mContext);
            }
        });


        btnClearVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing filePath and mFileURI makes the upload button ask for a video again.
                // videoUploadModel is kept until the next pick or link submit.
                UploadVideoActivity.this.filePath = "";

                mFileURI = null;
                edtVideoDesc.setText("");
                edtVideoTitle.setText("");
                tvSelectVideo.setText("Select Video");

                mUtilObj.hideVirtualKeyboard(mContext);
            }
        });

        btnSubmitLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    // The model is built fresh for the link. The URL is sent as typed, while
                    // validate trimmed it only for the empty check.
                    videoUploadModel = new VideoUploadModel();
                    videoUploadModel.setUserId(mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "userid"));
                    videoUploadModel.setDeviceType("android");
                    videoUploadModel.setToken(mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "tokenid"));
                    videoUploadModel.setDeviceId(mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "deviceidname"));
                    videoUploadModel.setTrickid(trickDetail.getTricks_id());
                    videoUploadModel.setUrl(edtYoutubeLink.getText().toString());
                    mUtilObj.startLoader(UploadVideoActivity.this, R.drawable.image_for_rotation);
                    //Call server
                    mVideoUploadManager.addYoutubeLink(videoUploadModel);
                    mUtilObj.hideVirtualKeyboard(mContext);
                }
            }
        });

        btnClearLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtYoutubeLink.setText("");
                mUtilObj.hideVirtualKeyboard(mContext);
            }
        });
    }

    /**
     * The dialog is shown before the upload starts. Passing this as the last argument sends
     * progress to onProgressUpdate, onError and onFinish.
     */
    private void callForUpload(File file) {

        progressBar.show();
        mVideoUploadManager.uploadVideoToServer(file, videoUploadModel, this);

    }

    private boolean validate() {
        // Only link mode is checked. For example, "   " trims to length 0 and gives "Youtube url
        // is needed", while "not a link" fails Patterns.WEB_URL and gives "Youtube url is not
        // valid".
        if (rgUpload.getCheckedRadioButtonId() == R.id.rbUploadLink) {
            if (edtYoutubeLink.getText().toString().trim().length() == 0) {
                Toast.makeText(mContext, "Youtube url is needed", Toast.LENGTH_LONG).show();
                return false;
            } else if (!Patterns.WEB_URL.matcher(edtYoutubeLink.getText().toString()).matches()) {
                Toast.makeText(mContext, "Youtube url is not valid", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }


    private void initViews() {
        rgUpload = (RadioGroup) findViewById(R.id.rgUpload);
        tvSelectVideo = (TextView) findViewById(R.id.tvSelectVideo);
        edtYoutubeLink = (EditText) findViewById(R.id.edtYoutubeLink);
        edtVideoTitle = (EditText) findViewById(R.id.edtVideoTitle);
        edtVideoDesc = (EditText) findViewById(R.id.edtVideoDesc);
        btnSubmitLink = (Button) findViewById(R.id.btnSubmitLink);
        btnClearLink = (Button) findViewById(R.id.btnClearLink);
        btnUploadVideo = (Button) findViewById(R.id.btnUploadVideo);
        btnClearVideo = (Button) findViewById(R.id.btnClearVideo);
        llPasteLink = (LinearLayout) findViewById(R.id.llPasteLink);
        llUploadVideo = (LinearLayout) findViewById(R.id.llUploadVideo);

        // A max of 100 matches the percent values passed to onProgressUpdate. Making it
        // non-cancelable keeps it up until onFinish or a reply dismisses it.
        progressBar = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressBar.setMessage("Uploading video file. Please wait...");
        progressBar.setIndeterminate(false);
        progressBar.setMax(100);
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setCancelable(false);
        progressBar.setCanceledOnTouchOutside(false);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESULT_PICK_VIDEO && resultCode == Activity.RESULT_OK) {
            // Only a RESULT_OK reply to this screen's own pick request reaches this step.
            mFileURI = data.getData();

            if (mFileURI != null) {
                videoUploadModel = new VideoUploadModel();
                videoUploadModel.setUserId(mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "userid"));
                videoUploadModel.setDeviceType("android");
                videoUploadModel.setToken(mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "tokenid"));
                videoUploadModel.setDeviceId(mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "deviceidname"));
                videoUploadModel.setTrickid(trickDetail.getTricks_id());

                // The content URI is turned into a file path by FileUtils. That path is shown as
                // the selection and later opened as a File for upload.
                filePath = FileUtils.getRealPathFromUri(this, mFileURI);
                tvSelectVideo.setText(filePath);
            } else {
                Toast.makeText(this, "No video file is selected", Toast.LENGTH_LONG).show();
                System.out.println("File uri is null");
            }
        }
    }


    @Override
    public void onSuccessRedirection(int apiKey) {
        try {
            // The dialog is dismissed first, for any success key, including replies to link
            // submits, where it was never shown.
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            // Set for every success key, before 1124 and 1126 close the screen, so the caller
            // receives it. Other keys do not close the screen.
            setResult(1002);
            if (apiKey == 1124) {//Video file upload response
                // The reply text is taken from AppInstance.videoUpload and cleared after display.
                // A null value would show as "null". The toast stays up after the screen closes.
                Toast.makeText(this, "" + AppInstance.videoUpload, Toast.LENGTH_LONG).show();
                AppInstance.videoUpload = "";
                edtVideoTitle.setText("");
                edtVideoDesc.setText("");
                finish();
            }

            if (apiKey == 1126) {//Share youtube link response
                Toast.makeText(this, "" + AppInstance.videoUpload, Toast.LENGTH_LONG).show();
                AppInstance.videoUpload = "";
                edtYoutubeLink.setText("");
                finish();
            }
            // The loader is stopped for every key, even after finish() was called above.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUtilObj.stopLoader();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // If anything above throws, the loader is still stopped so it does not stay on screen.
            mUtilObj.stopLoader();
        }
    }

    @Override
    public void onFailureRedirection(String errorMessages, int apiKey) {
        // Unlike the success path, the server's own error text is shown here.
        Toast.makeText(this, errorMessages, Toast.LENGTH_LONG).show();
        mUtilObj.stopLoader();
        try {
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onProgressUpdate(int percent) {
        // Only exactly 95 changes the message. For example, progress that jumps from 94 to 96
        // keeps the original text.
        if (percent == 95) {
            progressBar.setMessage("Almost done, just few moments..");
        }
        System.out.println("onProgressUpdate -> " + percent);

        progressBar.setProgress(percent);
    }

    @Override
    public void onError() {
        // This only shows a toast; it does not touch the dialog or the loader.
        Toast.makeText(mContext, "Error uploading video", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFinish() {
        System.out.println("****onFinish****");
        // Progress is set to 100 before closing, and an exception from dismiss is only printed.
        progressBar.setProgress(100);
        try {
            progressBar.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
