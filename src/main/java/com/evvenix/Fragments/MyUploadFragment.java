/*
 * Shows the user's uploaded videos in a vertical RecyclerView with dividers. onCreateView builds
 * the shared list, the adapter and VideoUploadManager, with this fragment as the callback. Every
 * onResume requests the videos for a signed-in user, or sets the learner message for a guest. A
 * successful request with code 1129 refills the list from AppInstance.my_videos_response, sorts it
 * with RatingComparator and notifies the adapter. checkEmptyView switches between the list and the
 * empty text by the adapter's item count.
 */
package com.evvenix.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.adapters.MyUploadAdapter;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.MyVideosRequestModel;
import com.evvenix.dataobject.MyVideosResponseModel;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.managers.VideoUploadManager;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.RatingComparator;
import com.evvenix.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyUploadFragment extends Fragment implements ServiceRedirection {

    Context mContext;
    RecyclerView rvMyUpload;
    Utility mUtility;
    TextView empty_view;
    VideoUploadManager mVideoUploadManager;
    List<MyVideosResponseModel.ResponseDatum> list;
    MyUploadAdapter myuploadAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_uploads, container, false);
        mContext = getActivity();
        mUtility = new Utility(mContext);
        // The adapter holds this same list instance, so the success handler refills it in place
        // and only needs notifyDataSetChanged.
        list = new ArrayList<>();
        mVideoUploadManager = new VideoUploadManager(mContext, this);
        myuploadAdapter = new MyUploadAdapter(mContext, list);
        initViews(view);


        return view;
    }

    /*request the user's uploaded videos from the server*/
    private void getDataFromServer() {
        MyVideosRequestModel requestModel = new MyVideosRequestModel();
        requestModel.setDeviceId(mUtility.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "deviceidname"));
        requestModel.setDeviceType("android");
        // The guest flag is read from the stored "is_guest" preference, not from Utility.isGuest
        // as in onResume.
        requestModel.setIsGuest(mUtility.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "is_guest"));
        requestModel.setToken(mUtility.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "tokenid"));
        requestModel.setUserId(mUtility.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "userid"));
        // The loader is stopped in both callbacks.
        mUtility.startLoader(mContext, R.drawable.image_for_rotation);
        mVideoUploadManager.getMyUploadedVideos(requestModel);
    }

    private void initViews(View view) {
        empty_view = (TextView) view.findViewById(R.id.empty_view);
        rvMyUpload = (RecyclerView) view.findViewById(R.id.rvMyUpload);
        rvMyUpload.setLayoutManager(new LinearLayoutManager(mContext));
        rvMyUpload.setItemAnimator(new DefaultItemAnimator());
        rvMyUpload.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        myuploadAdapter = new MyUploadAdapter(mContext, list);
        rvMyUpload.setAdapter(myuploadAdapter);
        // The list is still empty here, so the empty text shows until data arrives.
        checkEmptyView();
        empty_view.setTextColor(mContext.getResources().getColor(R.color.colorwhite));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        //check if the user is logged in
        if (!mUtility.isGuest()) {
            getDataFromServer();
        } else {
            // Guests get no request; only the message text changes, and visibility stays as
            // checkEmptyView last left it.
            empty_view.setText(R.string.err_msg_learner);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void checkEmptyView() {

        // The adapter's count, not the list, decides which of the two views is visible.
        if (myuploadAdapter.getItemCount() > 0) {
            rvMyUpload.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
        } else {
            rvMyUpload.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccessRedirection(int requestCode) {
        mUtility.stopLoader();
        switch (requestCode) {
            case 1129:
                //sort the received videos and show them in the list
                if (AppInstance.my_videos_response != null) {
                    list.clear();
                    list.addAll(AppInstance.my_videos_response.getResponseData());
                    // Sorts before notifying, so rows first appear in RatingComparator order.
                    Collections.sort(list, new RatingComparator());
                    myuploadAdapter.notifyDataSetChanged();
                    checkEmptyView();
                }
                break;
        }
    }

    @Override
    public void onFailureRedirection(String errormesage, int requestType) {
        mUtility.stopLoader();
        // String concatenation turns a null message into the text "null" instead of throwing.
        Toast.makeText(mContext, "" + errormesage, Toast.LENGTH_LONG).show();
    }
}
