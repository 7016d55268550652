/*
 * Declares an empty presenter class with no state or behavior.
 */
package com.sydalix.vrplayer.presenter.activitypresenter;

public class HomeActivityPresenter {
}
