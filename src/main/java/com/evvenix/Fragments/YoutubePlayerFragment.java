/*
 * Embeds a YouTube player in this fragment. It reads the "youtubeurl" string from the fragment
 * arguments, adds a YouTubePlayerSupportFragment under youtube_layout through the child fragment
 * manager, and then initializes that player with a listener. On success, a newly created player
 * loads that value and starts playing. On failure, the initialization result's text is shown as a
 * long toast.
 */
package com.evvenix.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.evvenix.trackmytrick.R;

import java.util.logging.Level;
import java.util.logging.Logger;

public class YoutubePlayerFragment extends TrackMyTrickFragment {
    Logger mlogger = Logger.getLogger(YoutubePlayerFragment.class.getName());
    String youtubeurl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.you_tube_api, container, false);
        // getArguments() is used without a check, so the fragment must be given a bundle with this
        // key before its view is created.
        youtubeurl = this.getArguments().getString("youtubeurl");
        YouTubePlayerSupportFragment youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
        getChildFragmentManager().beginTransaction().add(R.id.youtube_layout, youTubePlayerFragment).commit();

        try {

            youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {

                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                    // Only a freshly created player loads and starts the video;
                    // a restored one keeps its own state.
                    if (!wasRestored) {
                        // loadVideo() will auto play video
                        // Use cueVideo() method, if you don't want to play it automatically
                        player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                        try {
                            // An exception from loadVideo is logged, and play() below still runs.
                            player.loadVideo(youtubeurl);

                        } catch (Exception e) {
                            mlogger.log(Level.SEVERE, e.getMessage(), e);
                        }
                        player.play();
                    }

                }

                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                    // YouTube error
                    String errorMessage = youTubeInitializationResult.toString();
                    // The toast uses getActivity(), so it relies on the fragment still being
                    // attached when the failure arrives.
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();

                }
            });
        } catch (Exception e) {
            // This catches exceptions thrown by initialize itself; the view is still returned,
            // just without a working player.
            mlogger.log(Level.SEVERE, e.getMessage(), e);
        }
        return rootView;
    }

}
