/*
 * Shows one awarded badge. The instructor name, award date and badge image come from intent
 * extras, the completed tricks arrive as a serialized list, and the total badge count is read from
 * shared preferences. onCreate reads the extras first, then initViews finds the widgets and
 * bindViews fills them, so every field is set before it is shown.
 */
package com.evvenix.activities;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evvenix.dataobject.BadgeDetail;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class BadgeDetailActivity extends AppCompatActivity {
    private TextView mInstructorName, mAwardedOn, mTricksCompleted, mTotalBadges;
    private String instructorName, awardedon, badge_image, tricks;
    private ImageView mInstructorProfile;
    private Utility mUtilObj;
    AQuery aQuery;
    List<String> mTricksName = new ArrayList<>();
    private List<BadgeDetail.TricksList> mTricks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_badge_detail);
        // The toolbar is looked up in the layout, so this call must follow setContentView.
        setupActionBar();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            instructorName = getIntent().getStringExtra("instructor_name");
            awardedon = getIntent().getStringExtra("awarded_on");
            badge_image = getIntent().getStringExtra("badge_image");
        }
        // bindViews walks this list, so the caller is expected to supply a list of TricksList
        // under the tricks key.
        mTricks = (List<BadgeDetail.TricksList>) getIntent().getSerializableExtra("tricks");
        initViews();
        bindViews();
    }

    private void initViews() {
        mUtilObj = new Utility(this);
        aQuery = new AQuery(this);
        mInstructorName = (TextView) findViewById(R.id.instructorname);
        mAwardedOn = (TextView) findViewById(R.id.awardedon);
        mInstructorProfile = (ImageView) findViewById(R.id.instructorprofile);
        mTricksCompleted = (TextView) findViewById(R.id.trickscompleted);
        mTotalBadges = (TextView) findViewById(R.id.totalbadges);
    }

    private void bindViews() {
        mInstructorName.setText(instructorName);
        mAwardedOn.setText(awardedon);
        // AQuery caches the image in memory and on file, and shows trophy_blue if the image cannot
        // be loaded.
        aQuery.id(mInstructorProfile).image(badge_image, true, true, 0, R.drawable.trophy_blue, null, 0);
        int size = mTricks.size();
        for (int h = 0; h < size; h++) {
            mTricksName.add(mTricks.get(h).trick_name);
        }
        String badgecount = mUtilObj.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "badgecount");
        // With no stored count, the text from the layout stays as it is.
        if (badgecount != null && !(badgecount.isEmpty())) {
            mTotalBadges.setText(badgecount);
        }
        // Joins the names with commas and no spaces: toString gives [Kickflip, Ollie], which
        // becomes Kickflip,Ollie.
        mTricksCompleted.setText(mTricksName.toString().replace("[", "").replace("]", "").replace(", ", ","));

    }

    //FOR CREATING THE ACTION BAR
    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.badgedetail));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    //Handles the up button on the action bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes this screen after any shared-element transition. True is returned for
                // every item, handled or not.
                ActivityCompat.finishAfterTransition(this);
                break;
        }
        return true;
    }
}
