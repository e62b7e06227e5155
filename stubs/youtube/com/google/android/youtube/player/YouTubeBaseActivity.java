/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
 * package registry serves. It has only the members PushRecomm uses, and plays nothing.
 */
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * The activity a YouTubePlayerView lives in. This stand-in adds nothing to Activity.
 */
public class YouTubeBaseActivity extends Activity {
}
