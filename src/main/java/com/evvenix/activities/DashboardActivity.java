/*
 * Hosts the main screen for signed-in users and guests: a navigation drawer whose items swap
 * fragments into the frame container, with a header that shows the stored profile. onCreate must
 * set up the toolbar first, then read preferences in initData, then build the drawer, because the
 * drawer toggle needs the toolbar and the list needs the menu titles and the guest flag. Drawer
 * clicks go through selectItem. Its logout branch sends a request through LoginManager, and the
 * result is handled by the ServiceRedirection callbacks at the end. The profile strings are shared
 * fields, read at creation and reloaded each time a non-guest opens the drawer.
 */
package com.evvenix.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.evvenix.Fragments.EditProfileFragment;
import com.evvenix.Fragments.FeedbackListFragment;
import com.evvenix.Fragments.MessagingFragment;
import com.evvenix.Fragments.MyBadgesFragment;
import com.evvenix.Fragments.MyTrackProgressFragment;
import com.evvenix.Fragments.MyUploadFragment;
import com.evvenix.Fragments.TrackDashboard;
import com.evvenix.adapters.NavDrawerListAdapter;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.LogOut;
import com.evvenix.dataobject.NavDrawerItem;
import com.evvenix.dataobject.RegisterationToken;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.managers.LoginManager;
import com.evvenix.managers.TracksManager;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class DashboardActivity extends AppCompatActivity implements ServiceRedirection {
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mDrawerTitle;
    private String[] mNavMenuTitles;
    private CharSequence mTitle;
    private Toolbar mToolbar;
    private Typeface mFont;
    private Utility mUtilObj;
    private TracksManager mTracksManager;
    private RegisterationToken mRegisterationToken;
    private LoginManager mLoginManager;
    /**
     * Session values read from preferences in initData and copied into the logout request in
     * selectItem.
     */
    private String mTokenId, refresh_token, mIsGuest, mUserId, mDeviceId;
    private AQuery mAquery;
    private CircleImageView mProfileImage;
    private TextView mName, mCountry;
    /**
     * Profile texts shared by initData, setNavigationDrawer and loadData. mIsNotification holds
     * the notification extra read in onCreate.
     */
    String first_name, last_name, country_name, profilepic, mIsNotification;
    private LogOut mlogOut;
    /**
     * True for two seconds after a first back press. A second press within that window leaves the
     * activity.
     */
    Boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learner_activity);
        // setToolbar comes first because setNavigationDrawer hands mToolbar to the drawer toggle.
        // initData must precede bindControls because the drawer reads the menu titles, font and
        // names that initData loads.
        setToolbar();
        initData();
        bindControls();
        mIsNotification = getIntent().getStringExtra("isfromnotification");
        // A non-empty isfromnotification extra opens messaging directly, without checking a drawer
        // item or changing the title.
        if (mIsNotification != null && !mIsNotification.isEmpty()) {
            MessagingFragment fragment = new MessagingFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame, fragment);
            fragmentTransaction.commit();
        } else {
            // On recreation the fragment manager restores the fragment in the frame, so Home is
            // loaded only on a fresh start.
            if (savedInstanceState == null) {
                selectItem(1);
            }
        }
    }

    private void initData() {
        // Both titles start as the activity title. mDrawerTitle keeps that value and is shown
        // while the drawer is open, while mTitle follows setTitle.
        mTitle = mDrawerTitle = getTitle();
        mNavMenuTitles = getResources().getStringArray(R.array.navigation_menus_learner);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mFont = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
        mUtilObj = new Utility(this);
        mAquery = new AQuery(this);
        mlogOut = new LogOut();
        mLoginManager = new LoginManager(this, this);
        // Guests get blank names, so the header shows a single space. country_name is left
        // unchanged in that branch.
        if (!mUtilObj.isGuest()) {
            first_name = mUtilObj.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "first_name");
            // The last name is stored under the lastname key, unlike first_name.
            last_name = mUtilObj.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "lastname");
            country_name = mUtilObj.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "country_name");

        } else {
            first_name = "";
            last_name = "";
        }
        // These are read for every user, guest or not, because the logout request sends all of
        // them.
        mIsGuest = mUtilObj.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "is_guest");
        mDeviceId = mUtilObj.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "deviceidname");
        mUserId = mUtilObj.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "userid");
        mTokenId = mUtilObj.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "tokenid");
    }

    //Method to implement the Material Design Toolbar
    private void setToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.tracks));
        setSupportActionBar(mToolbar);
    }

    //Initializing the layout to show the different menus in the drawer
    private void bindControls() {
        setNavigationDrawer();
    }

    //Method to set the data in the nevigation drawer layou
    private void setNavigationDrawer() {
        // The order of the items sets the click positions: the header takes position 0, so the
        // title at index i lands at position i + 1.
        ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<NavDrawerItem>();
        // FOR Home
        navDrawerItems.add(new NavDrawerItem(mNavMenuTitles[0], getString(R.string.fa_home)));
        // FOR My Progress
        navDrawerItems.add(new NavDrawerItem(mNavMenuTitles[1], getString(R.string.fa_music)));
        // FOR My Badges
        navDrawerItems.add(new NavDrawerItem(mNavMenuTitles[2], getString(R.string.fa_certificate)));
        // FOR Messaging
        navDrawerItems.add(new NavDrawerItem(mNavMenuTitles[3], getString(R.string.fa_envelope_o)));
// FOR Feedback
        navDrawerItems.add(new NavDrawerItem(mNavMenuTitles[4], getString(R.string.fa_comment_o)));
        // FOR Upload
        navDrawerItems.add(new NavDrawerItem(mNavMenuTitles[5], getString(R.string.fa_upload)));
        // FOR LOGOUT
        if (!mUtilObj.isGuest()) {
            // Guests get only six items, so they cannot reach position 7 or the logout branch in
            // selectItem.
            navDrawerItems.add(new NavDrawerItem(mNavMenuTitles[6], getString(R.string.fa_power_off)));
        }

        // Inflated against the list for its layout parameters but not attached; addHeaderView
        // attaches it further down.
        View listHeaderView = getLayoutInflater().inflate(R.layout.header, mDrawerList, false);
        TextView mDrawrText = (TextView) listHeaderView.findViewById(R.id.editprofile);
        mName = (TextView) listHeaderView.findViewById(R.id.name);
        mCountry = (TextView) listHeaderView.findViewById(R.id.country);
        TextView mSigninText = (TextView) listHeaderView.findViewById(R.id.loginlink);

        mProfileImage = (CircleImageView) listHeaderView.findViewById(R.id.profilepic);
        // Exactly one of the edit-profile and sign-in links is visible, chosen by guest status.
        if (mUtilObj.isGuest()) {
            mDrawrText.setVisibility(View.GONE);
            mSigninText.setVisibility(View.VISIBLE);
        } else {
            mDrawrText.setVisibility(View.VISIBLE);
            mSigninText.setVisibility(View.GONE);
        }
        if (!mUtilObj.isGuest()) {

            profilepic = mUtilObj.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "profile_image");
            country_name = mUtilObj.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "country_name");
            // Loads the stored image URL with memory and file caching, and falls back to
            // default_profile.
            mAquery.id(mProfileImage).image(profilepic, true, true, 0, R.drawable.default_profile, null, 0);
        }

        mName.setText(first_name + " " + last_name);
        mCountry.setText(country_name);
        // The link text is drawn with the icon font loaded in initData.
        mDrawrText.setTypeface(mFont);
        mDrawrText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened outside selectItem, so no drawer item is checked for this screen.
                EditProfileFragment mEditProfileFragment = new EditProfileFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame, mEditProfileFragment);
                fragmentTransaction.commit();
                setTitle(getString(R.string.editprofile));
                mDrawerLayout.closeDrawer(mDrawerList);


            }
        });


        mSigninText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishing here means that pressing back on the login screen does not return to
                // the guest dashboard.
                Intent loginIntent = new Intent(DashboardActivity.this, LoginActivity.class);
                startActivity(loginIntent);
                finish();
            }
        });

        // The header is not selectable and shifts every item position up by one. It is added
        // before setAdapter, which older platform versions require.
        mDrawerList.addHeaderView(listHeaderView, null, false);
        // The adapter is built on the application context and keeps the items in the order they
        // were added.
        NavDrawerListAdapter adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // Links the drawer to the toolbar's navigation icon and swaps the title when the drawer
        // opens and closes.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                // Restores the section title recorded by setTitle.
                mToolbar.setTitle(mTitle);
                invalidateOptionsMenu(); // creates call to
                // onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                mToolbar.setTitle(mDrawerTitle);
                invalidateOptionsMenu(); // creates call to
                // onPrepareOptionsMenu()
                if (!mUtilObj.isGuest()) {

                    // Reloads the header from preferences each time the drawer opens, so profile
                    // values saved since creation appear. Guests keep the blank header.
                    loadData();
                }
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);

    }

    // Drawer item click listener
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItem(position);
        }
    }

    /**
     * Calling the fragment on drawer item select
     **/
    @SuppressWarnings("unused")
    private void selectItem(int position) {
        // fragment stays null for the header, the logout item and any unknown position, which
        // leaves the frame and the title untouched.
        Fragment fragment = null;
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Positions count from the header: position 3 gives MyBadgesFragment and, further down,
        // the title mNavMenuTitles[2].
        switch (position) {
            case 1:
                fragment = new TrackDashboard();
                break;
            case 2:
                fragment = new MyTrackProgressFragment();
                break;
            case 3:
                fragment = new MyBadgesFragment();
                break;
            case 4:
                fragment = new MessagingFragment();
                break;
            case 5:
                fragment = new FeedbackListFragment();
                break;
            case 6:
                fragment = new MyUploadFragment();
                break;
            // Logout sends the request only when there is a connection. The loader started here is
            // stopped in either redirection callback.
            case 7:
                mDrawerLayout.closeDrawer(mDrawerList);
                if (mUtilObj.isNetworkAvailable(this)) {
                    mUtilObj.startLoader(this, R.drawable.image_for_rotation);
                    mlogOut.deviceId = mDeviceId;
                    mlogOut.deviceType = "android";
                    mlogOut.token = mTokenId;
                    mlogOut.isGuest = mIsGuest;
                    mlogOut.userId = mUserId;
                    // The result is handled in the redirection callbacks below, where request code
                    // 114 marks logout.
                    mLoginManager.logOut(mlogOut);
                } else {
                    mUtilObj.showCustomDialog(getString(R.string.network_service_message));
                }

                break;
            default:
                break;
        }
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // replace is used without addToBackStack, so drawer navigation adds no back stack
            // entries.
            fragmentTransaction.replace(R.id.frame, fragment);

            fragmentTransaction.commit();
            // update selected item and title, then close the drawer
            mDrawerList.setItemChecked(position, true);
            // Subtracting one turns the list position back into a title index.
            setTitle(mNavMenuTitles[position - 1]);
            mDrawerLayout.closeDrawer(mDrawerList);
        }
    }

    /**
     * Overridden to record mTitle, so closing the drawer restores the last section title rather
     * than the drawer title.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        mToolbar.setTitle(mTitle);
    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * FOR HANDLING THE ACTION ON BACK PRESSED
     **/
    @Override
    public void onBackPressed() {
        // Pending fragment entries are popped first. The replacements made in this class add none.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else if (!doubleBackToExitPressedOnce) {
            // First back press: show the exit toast and set the flag.
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getResources().getString(R.string.exitmessage), Toast.LENGTH_SHORT).show();
            // Clears the flag after 2000 ms: a second press at 1.5 s exits, while a press at 2.5 s
            // shows the toast again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        } else {
            // A second press within the window finishes the activity through the default handling.
            super.onBackPressed();
        }
    }

    // Utility.checkPermission asks through this activity; the screen in the frame waits for the answer.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the fragment currently in the frame receives the result.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame);
        if (fragment != null)
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //Reloads the saved profile data from shared preferences when the drawer opens
    private void loadData() {
        // Reads all four values again, so a changed picture, name or country shows without
        // recreating the activity.
        profilepic = mUtilObj.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "profile_image");
        first_name = mUtilObj.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "first_name");
        last_name = mUtilObj.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "lastname");
        country_name = mUtilObj.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "country_name");

        mAquery.id(mProfileImage).image(profilepic, true, true, 0, R.drawable.default_profile, null, 0);
        mName.setText(first_name + " " + last_name);
        mCountry.setText(country_name);
    }

    @Override
    public void onFailureRedirection(String message, int requestCode) {
        // Every failure stops the loader and shows the general error, whatever the message or
        // request code.
        mUtilObj.stopLoader();
        mUtilObj.showCustomDialog(getString(R.string.errormessagegeneral));
    }

    @Override
    public void onSuccessRedirection(int requestCode) {
        // 114: logout request
        if (requestCode == 114) {
            // The loader is stopped before the status check, so it closes in all three branches.
            mUtilObj.stopLoader();
            // AppInstance.logoutObj must be filled before this callback. Status is compared as
            // text: "1" shows the server message in a toast, which outlives this screen, and "2"
            // skips it; both clear rememberme and open login. Any other value keeps the user here.
            String status = AppInstance.logoutObj.status;
            String message = AppInstance.logoutObj.message;
            if (status.equalsIgnoreCase("1")) {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                mUtilObj.saveDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "rememberme", "");
                startActivity(new Intent(this, LoginActivity.class));
                // Finishing removes the dashboard, so pressing back on the login screen does not
                // return here.
                finish();

            } else if (status.equalsIgnoreCase("2")) {
                mUtilObj.saveDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "rememberme", "");
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else {
                mUtilObj.showCustomDialog(getString(R.string.errormessagegeneral));
            }
        }
    }
}
