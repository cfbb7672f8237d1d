/*
 * Host-side hooks the game calls to play rewarded ads, check ad readiness and exit.
 */
package com.jalnolia.stickman;

public interface LauncherListener {
    void playRewarded();
    boolean isAdReadyToDisplay();
    void exitGame();
}
