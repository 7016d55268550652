/*
 * Declares the media-controller operations a video view can call: show, hide, anchor, enable, and
 * bind a player control.
 */
package com.sydalix.sdk.ijkplayer.widget.media;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {

	void hide();

	boolean isShowing();

	void setAnchorView(View view);

	void setEnabled(boolean enabled);
	
	void showOnce(View view);
	
	void setMediaPlayer(MediaController.MediaPlayerControl player);

	void show(int timeout);

	void show();
}
