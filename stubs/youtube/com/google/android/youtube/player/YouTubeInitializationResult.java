/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
 * package registry serves. It has only the members PushRecomm uses, and plays nothing.
 */
package com.google.android.youtube.player;

/**
 * Why a player could not be made. The stand-in player always initializes, so it never reports one
 * and no value is defined.
 */
public enum YouTubeInitializationResult {
}
