/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
 * package registry serves. It has only the members PushRecomm uses, and plays nothing.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view a player shows in, and the Provider of that player. initialize() answers at once with
 * onInitializationSuccess(this, player, false); the same player is given on every call. The
 * player shows nothing: it records what it is asked for, readable through Player's getters.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final Player player = new Player();

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, player, false);
    }

    /** The stand-in player: it records the last video id loaded and the full-screen state. */
    public static class Player implements YouTubePlayer {

        private String loadedVideoId;
        private boolean fullscreen;
        private OnFullscreenListener fullscreenListener;

        @Override
        public void loadVideo(String videoId) {
            loadedVideoId = videoId;
        }

        /** Like the real player, a change of state is reported to the full-screen listener. */
        @Override
        public void setFullscreen(boolean fullscreen) {
            if (this.fullscreen == fullscreen) {
                return;
            }
            this.fullscreen = fullscreen;
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        /** The id last given to loadVideo, or null if none was. */
        public String getLoadedVideoId() {
            return loadedVideoId;
        }

        public boolean isFullscreen() {
            return fullscreen;
        }
    }
}
