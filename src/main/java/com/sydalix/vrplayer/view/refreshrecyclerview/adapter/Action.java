/*
 * Single-method callback that runs an action with no arguments or result.
 */
package com.sydalix.vrplayer.view.refreshrecyclerview.adapter;

public interface Action {
    void onAction();

}
