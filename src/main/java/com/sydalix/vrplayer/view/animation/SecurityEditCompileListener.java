/*
 * Declares one callback that receives a completed number as a String.
 */
package com.sydalix.vrplayer.view.animation;

public interface SecurityEditCompileListener {

    void onNumCompleted(String num);
}
