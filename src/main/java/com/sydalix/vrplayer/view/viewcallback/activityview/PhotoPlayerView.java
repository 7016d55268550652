/*
 * Declares no methods, so implementing it adds no obligations to a class.
 */
package com.sydalix.vrplayer.view.viewcallback.activityview;

public interface PhotoPlayerView {
}
