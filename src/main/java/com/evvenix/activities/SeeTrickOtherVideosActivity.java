/*
 * Lists the videos that other students uploaded for one trick, sorted by rating, and lets the user
 * rate them. The trick id and title come from the launching intent. The list request returns as
 * request code 1127 and refills the shared list behind the adapter. A rating is sent from
 * getRating and returns as code 1128, which triggers a fresh list request. Requests carry device,
 * guest, token and user values read from the "deviceidprefname" preferences.
 */
package com.evvenix.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.adapters.SeeStudentTrickAdapter;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.SaveRatingRequestModel;
import com.evvenix.dataobject.StudentUploadRequestModel;
import com.evvenix.dataobject.StudentUploadResponseModel;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.managers.TracksManager;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SeeTrickOtherVideosActivity extends AppCompatActivity implements ServiceRedirection {
    /**
     * Owned by this activity but also handed to the adapter, so changes here show up after
     * notifyDataSetChanged.
     */
    List<StudentUploadResponseModel.ResponseDatum> list;
    TextView empty_view;
    RecyclerView recyclerView;
    SeeStudentTrickAdapter studentTrickAdapter;
    Utility mUtility;
    Context mContext;
    TracksManager tracksManager;
    String trickId, videoTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_trickother_videos);
        setupActionBar();
        tracksManager = new TracksManager(this, this);
        mUtility = new Utility(this);
        mContext = this;
        // Must run before initViews, because the adapter is built with videoTitle.
        getDataIntent();
        // The adapter and list must exist before the request, because the success callback writes
        // into them.
        initViews();
        getDataFromServer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, marking each menu selection as handled.
        return true;
    }

    private void getDataFromServer() {

        // The loader stays up until one of the redirection callbacks stops it.
        mUtility.startLoader(mContext, R.drawable.image_for_rotation);
        StudentUploadRequestModel studentUploadRequestModel = new StudentUploadRequestModel();
        studentUploadRequestModel.setDeviceId(mUtility.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "deviceidname"));
        studentUploadRequestModel.setDeviceType("android");
        studentUploadRequestModel.setIsGuest(mUtility.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "is_guest"));
        studentUploadRequestModel.setToken(mUtility.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "tokenid"));
        studentUploadRequestModel.setTrickId(trickId);
        studentUploadRequestModel.setUserId(mUtility.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "userid"));
        tracksManager.getOtherUploadedTrickList(studentUploadRequestModel);
    }

    private void getDataIntent() {
        // The launching intent must carry extras. Otherwise getExtras returns null and this line
        // throws.
        trickId = getIntent().getExtras().getString("trackid");
        videoTitle = getIntent().getExtras().getString("video_Title");
    }

    private void initViews() {
        list = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.trickslist);
        empty_view = (TextView) findViewById(R.id.empty_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        studentTrickAdapter = new SeeStudentTrickAdapter(list, videoTitle, SeeTrickOtherVideosActivity.this);
        recyclerView.setAdapter(studentTrickAdapter);
        checkEmptyView();
    }

    private void setupActionBar() {
        Toolbar t = (Toolbar) findViewById(R.id.toolbar);
        t.setTitle(getString(R.string.trick_videolist));
        setSupportActionBar(t);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onSuccessRedirection(int requestCode) {
        mUtility.stopLoader();
        // A missing or empty response leaves the current list and the empty-view state unchanged.
        if (requestCode == 1127) {
            if (AppInstance.studentUploadResponseModel != null && AppInstance.studentUploadResponseModel.getResponseData() != null && AppInstance.studentUploadResponseModel.getResponseData().size() > 0) {
                list.clear();
                list.addAll(AppInstance.studentUploadResponseModel.getResponseData());
                // Sorts before notifying, so the adapter draws the rating order.
                Collections.sort(list, new StudentsRatingComparator());
                studentTrickAdapter.notifyDataSetChanged();
                checkEmptyView();
            }
        }
        if (requestCode == 1128) {
            if (AppInstance.rateVideo != null) {
                Toast.makeText(mContext, "" + AppInstance.rateVideo.message, Toast.LENGTH_LONG).show();
                // Reloads the list so that the new rating and the resulting order appear.
                getDataFromServer();
            }
        }
    }

    private void checkEmptyView() {
        // Shows the list when the adapter has items, and the empty message otherwise.
        if (studentTrickAdapter.getItemCount() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailureRedirection(String message, int requestCode) {
        mUtility.stopLoader();
        // Concatenating with "" turns a null message into the text "null" instead of failing.
        Toast.makeText(mContext, "" + message, Toast.LENGTH_LONG).show();
    }

    /**
     * The rating request goes out only when the video's owner differs from the stored user id,
     * compared ignoring case. For your own video, a toast is shown instead and no request is made.
     */
    public void getRating(String rating, StudentUploadResponseModel.ResponseDatum responseDatum) {
        if (!mUtility.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "userid").equalsIgnoreCase(responseDatum.getUsersId())) {
            mUtility.startLoader(mContext, R.drawable.image_for_rotation);
            SaveRatingRequestModel saveRatingRequestModel = new SaveRatingRequestModel();
            saveRatingRequestModel.setDeviceId(mUtility.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "deviceidname"));
            saveRatingRequestModel.setDeviceType("android");
            saveRatingRequestModel.setIsGuest(mUtility.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "is_guest"));
            saveRatingRequestModel.setToken(mUtility.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "tokenid"));
            saveRatingRequestModel.setVideoId(responseDatum.getId());
            saveRatingRequestModel.setUserId(mUtility.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "userid"));
            saveRatingRequestModel.setRating(rating);
            tracksManager.addRatingToVideo(saveRatingRequestModel);
        } else {
            Toast.makeText(mContext, "Rating cannot be added to own video", Toast.LENGTH_LONG).show();
        }
    }

    // Sorts by rating, highest first
    public class StudentsRatingComparator implements Comparator<StudentUploadResponseModel.ResponseDatum> {
        @Override
        public int compare(StudentUploadResponseModel.ResponseDatum o1, StudentUploadResponseModel.ResponseDatum o2) {
            // Swapping o2 and o1 reverses the natural float order. For example, ratings 3.5, 4.0
            // and 2 sort as 4.0, 3.5, 2.
            return Float.valueOf(o2.getRating()).compareTo(Float.valueOf(o1.getRating()));
        }
    }
}
