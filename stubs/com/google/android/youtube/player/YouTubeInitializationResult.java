/*
 * Stand-in for YouTubeInitializationResult of the YouTube Android Player API
 * (YouTubeAndroidPlayerApi.jar), which no registry serves. The app only takes it as a parameter,
 * and the stand-in player never fails to initialize, so it has no values.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
