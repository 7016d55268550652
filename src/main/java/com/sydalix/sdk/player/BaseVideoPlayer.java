/*
 * Narrows the native-renderer base to video playback. Subclasses implement media, transport and
 * codec control plus the native back, toggle and seek hooks, while the four GL callbacks are left
 * as empty defaults. Events go back to the app through the single IVideoPlayerCallback set with
 * setCallback.
 */
package com.sydalix.sdk.player;

import android.app.Activity;

import com.sydalix.sdk.bean.Media;
import com.sydalix.sdk.ijkplayer.IjkPlayerHelper;

public abstract class BaseVideoPlayer extends BasePlayer{
	
	/**
	 * Reports completion, errors, progress, and back, start, pause and seek actions coming from
	 * the VR console or native side.
	 */
	public interface IVideoPlayerCallback{
		void onCompletion();
		void backFromNative();
		void startFromVrConsole();
		void pauseFromVrConsole();
		void seekFromVrConsole(int msec);
		void updateProgress(long what, long extra);
		void onMediaPlayerError(int what,int extra);
	}
	
	/**
	 * Null until setCallback runs; a later call replaces the earlier callback.
	 */
	protected IVideoPlayerCallback mIVideoPlayerCallback = null;

	public abstract void setMedia(Media media);
	public abstract void start();
	public abstract void pause();
	public abstract void stop();
	public abstract void seekTo(int msec);
	public abstract void setCodecType(IjkPlayerHelper.CODEC_TYPE type);
	
	public void setCallback(IVideoPlayerCallback callback){
		mIVideoPlayerCallback = callback;
	}
	
	public BaseVideoPlayer(Activity activity) {
		super(activity);
	}

	/**
	 * Empty default, so video subclasses need override only the GL hooks they use.
	 */
	@Override
	public void beforeInitializeGl(int deviceType, boolean hasGyroscope) {
		
	}

	@Override
	public void onSurfaceCreate() {
		
	}

	@Override
	public void onDrawFrame(boolean frameAvailable) {
		
	}

	@Override
	public void onSurfaceChanged(int width, int height) {
		
	}
	
	public abstract void backFromNative();
	public abstract void starOrPausetFromNative();
	public abstract void seekFromNative(int position);

}
