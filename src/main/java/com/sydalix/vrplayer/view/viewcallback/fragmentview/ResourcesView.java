/*
 * Callbacks to refresh the shown data or signal that no more items exist.
 */
package com.sydalix.vrplayer.view.viewcallback.fragmentview;

public interface ResourcesView {
    void refreshData();
    void showNoMore();
}
