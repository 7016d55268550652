/*
 * Navigation callbacks choosing between the guide screen and the home screen.
 */
package com.sydalix.vrplayer.view.viewcallback.activityview;

public interface SplashActivityView {

    void goGuide();
    void goHome();
}
