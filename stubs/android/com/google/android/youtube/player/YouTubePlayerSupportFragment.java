// Stand-in for the YouTube Android Player API: a support Fragment whose "player" is a TextView showing the video state.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private String apiKey;
    private YouTubePlayer.OnInitializedListener listener;
    private TextView screen;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    public void initialize(String apiKey, YouTubePlayer.OnInitializedListener listener) {
        this.apiKey = apiKey;
        this.listener = listener;
        if (screen != null) deliver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(inflater.getContext());
        return screen;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) deliver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        screen = null;
    }

    private void deliver() {
        YouTubePlayer.OnInitializedListener l = listener;
        listener = null;
        // Only a null or empty key fails in this stub, unlike the YouTube API, which checks the
        // key with the YouTube service.
        if (apiKey == null || apiKey.isEmpty()) {
            l.onInitializationFailure(this, YouTubeInitializationResult.INVALID_API_KEY);
        } else {
            l.onInitializationSuccess(this, new Player(screen), false);
        }
    }

    private static class Player implements YouTubePlayer {
        private final TextView screen;
        private String videoId;

        Player(TextView screen) {
            this.screen = screen;
        }

        /**
         * Ignores the style, unlike the YouTube player, which changes its controls.
         */
        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        /**
         * The YouTube player loads and starts playing the video; this stub only shows its id as
         * text.
         */
        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            screen.setText("Video: " + videoId);
        }

        @Override
        public void play() {
            screen.setText(videoId == null ? "No video loaded" : "Playing video: " + videoId);
        }
    }
}
