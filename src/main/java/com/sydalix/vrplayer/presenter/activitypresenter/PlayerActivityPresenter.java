/*
 * Drives video playback and sharing for the player screen. setCurVideo picks the player class from
 * the media's warping string, attaches the callback and sets the media. Every playback method goes
 * through getPlayer, which returns null until that call, so those methods do nothing before it.
 * The player's callbacks are posted to a Handler made in the constructor, so view updates run on
 * the looper of the thread that built the presenter; backFromNative instead finishes the activity
 * directly. shareVideoInfo follows the same share flow with a video page URL.
 */
package com.sydalix.vrplayer.presenter.activitypresenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.sydalix.sdk.bean.Media;
import com.sydalix.sdk.player.BaseVideoPlayer;
import com.sydalix.sdk.player.HlsDynamicStreamPlayer;
import com.sydalix.sdk.player.VideoPlayer;
import com.sydalix.vrplayer.R;
import com.sydalix.vrplayer.util.LogU;
import com.sydalix.vrplayer.util.UtilTool;
import com.sydalix.vrplayer.view.activity.PlayerActivity;
import com.sydalix.vrplayer.view.viewcallback.activityview.PlayerActivityView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PlayerActivityPresenter {

	private WeakReference<PlayerActivityView> mView = null;
	private WeakReference<Activity> mContext;
	private Media mCurVideo = null;
	private BaseVideoPlayer mPlayer = null;
	private Media mMedia = null;
	/**
	 * Created in the constructor, so it is bound to the looper of the thread that built this
	 * presenter; player callback results are posted through it.
	 */
	private Handler mHandler = null;
	/**
	 * Link for the current share sheet; the click and customize callbacks read it when they fire.
	 */
	private String ShareUrl = "";

	public PlayerActivityPresenter(Activity context, PlayerActivity view) {

		ShareSDK.initSDK(context);

		mContext = new WeakReference<Activity>(context);
		mView = new WeakReference<PlayerActivityView>(view);
		mHandler = new Handler();
	}

	/**
	 * Logs an error and returns null until setCurVideo has created a player.
	 */
	public BaseVideoPlayer getPlayer() {
		if (mPlayer != null) {
			return mPlayer;
		} else {
			LogU.e("please call setCurVideo() firstly");
			return null;
		}
	}

	public void setCurVideo(Media video) {
		// A warping string containing "offcenter" selects the HLS dynamic stream player; a null or
		// any other warping gets the plain VideoPlayer. Each call replaces the previous player
		// instance.
		if (video.mWarping != null && video.mWarping.contains("offcenter")) {
			mPlayer = new HlsDynamicStreamPlayer(mContext.get());
		} else {
			mPlayer = new VideoPlayer(mContext.get());
		}
		// Without this callback on the new player, VR console, progress and completion events
		// would not reach the view.
		mPlayer.setCallback(mVideoPlayerCallback);
		mCurVideo = video;
		mPlayer.setMedia(video);
	}

	public void shareVideoInfo() {
		OnekeyShare oks = new OnekeyShare();

		ShareUrl = mCurVideo.mUrl;
		// Only video media share a built page URL made from the id, share language code and
		// current milliseconds; any other type shares its own URL unchanged.
		if (mCurVideo.mType == Media.MEDIA_TYPE_VIDEO) {
			ShareUrl = String.format("http://m.vrplayer.example/player.html?id=%d&language=%s&timestamp=%s", mCurVideo.id, UtilTool.getShareLanguageCode(), (System.currentTimeMillis() + "") );
		}

		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(mCurVideo.mTittle);
		oks.setTitleUrl(ShareUrl);
		// text是分享文本
		oks.setText(mCurVideo.mDescription);
		LogU.d("abcd====mCurVideo.mDescription=======" + mCurVideo.mDescription);
		oks.setUrl(ShareUrl);
		Log.e("abcd","==========ShareUrl==="+ShareUrl);
		oks.setImageUrl(mCurVideo.mThumbnail);

		Bitmap bmp  = BitmapFactory.decodeResource(mContext.get().getResources(),R.drawable.ssdk_oks_classic_facebook);
		// The built-in Facebook entry is hidden and replaced by a custom logo that opens the
		// Facebook SDK share dialog with the same link and metadata.
		oks.addHiddenPlatform(Facebook.NAME);
		oks.setCustomerLogo(bmp, "FaceBook", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShareLinkContent content = new ShareLinkContent.Builder()
						.setContentUrl(Uri.parse(ShareUrl))
						.setContentTitle(mCurVideo.mTittle)
						.setContentDescription(mCurVideo.mDescription)
						.setImageUrl(Uri.parse(mCurVideo.mThumbnail))
						.build();
				ShareDialog.show(mContext.get(), content);
			}
		});

		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
				Toast.makeText(mContext.get(), UtilTool.getStringById(R.string.ssdk_oks_share_completed), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				Toast.makeText(mContext.get(), UtilTool.getStringById(R.string.ssdk_oks_share_failed), Toast.LENGTH_LONG).show();

			}

			@Override
			public void onCancel(Platform platform, int action) {}
		});

		//重写ShareContentCustomizeCallback中onShare回调方法设置新浪微博的分享参数
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// For Sina Weibo the link goes into the text after the description, the thumbnail
				// is used as the image, and the URL field is cleared.
				if ("SinaWeibo".equals(platform.getName())) {
					paramsToShare.setText(mCurVideo.mDescription + ShareUrl );
					paramsToShare.setImageUrl(mCurVideo.mThumbnail);
					paramsToShare.setUrl(null);
				}
			}
		});
		// 启动分享GUI
		oks.show(mContext.get());
	}

	public void playVideo() {
		LogU.d("playVideo");
		if (getPlayer() != null) {
			getPlayer().start();
		}
	}
	public void pauseVideo() {
		LogU.d("pauseVideo");
		if (getPlayer() != null) {
			getPlayer().pause();
		}
	}

	public void stopVideo() {
		LogU.d("stopVideo");
		if (getPlayer() != null) {
			getPlayer().stop();
		}
	}

	/**
	 * Passes the progress value unchanged to the player; does nothing before setCurVideo.
	 */
	public void seekTo(int progress) {
		if (getPlayer() != null) {
			getPlayer().seekTo(progress);
		}
	}

	/**
	 * For fast 4K media the mode index is shifted by one, so position 0 becomes 1. The mode is
	 * applied only when the current player is the HLS dynamic stream player.
	 */
	public void setDynamicStreamMode(int position) {
		if(mCurVideo.mFastTagMode == Media.FAST_4K_MODE)
			position++;
		LogU.d("position=======" + position);
		if (getPlayer() != null && getPlayer() instanceof HlsDynamicStreamPlayer) {
			((HlsDynamicStreamPlayer) getPlayer()).setDynamicStreamMode(position);
		}
	}

	/**
	 * Bridges player events to the view. Every handler except backFromNative and the empty
	 * onMediaPlayerError posts its work to mHandler.
	 */
	private BaseVideoPlayer.IVideoPlayerCallback mVideoPlayerCallback = new BaseVideoPlayer.IVideoPlayerCallback() {

		@Override
		public void startFromVrConsole() {
			LogU.d("abcd=====startFromVrConsole====");
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// true marks a start from the VR console; the pause handler below passes
					// false.
					mView.get().PlayerStateFromVrConsole(true);
				}
			});
		}

		@Override
		public void pauseFromVrConsole() {
			LogU.d("abcd=====pauseFromVrConsole====");
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mView.get().PlayerStateFromVrConsole(false);
				}
			});
		}

		@Override
		public void seekFromVrConsole(final int progress) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mView.get().seekFromVrConsole(progress);
				}
			});
		}

		@Override
		public void updateProgress(final long currentPosition, final long duration) {
			LogU.d("abcd=====updateProgress==l==" + currentPosition + "=====ll===" + duration);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mView.get().updateProgress(currentPosition, duration);
				}
			});
		}


		@Override
		public void onCompletion() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mView.get().onPlayerComplete();
				}
			});
		}

		@Override
		public void onMediaPlayerError(int what, int extra) {

		}

		@Override
		public void backFromNative() {
			// Finishes the held activity directly rather than through the handler.
			mContext.get().finish();
		}

	};

}
