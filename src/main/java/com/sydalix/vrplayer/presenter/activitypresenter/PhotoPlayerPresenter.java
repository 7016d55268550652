/*
 * Ties one photo to the SDK PhotoPlayer and builds a share sheet for it. The constructor
 * initializes the share SDK and creates the player from the weakly held activity. setCurPhoto must
 * run before sharePhotoInfo, because sharing reads the current photo's fields. Sharing sends
 * Facebook through the Facebook SDK's share dialog from a custom logo, changes the Sina Weibo
 * payload, and shows a toast on completion or error. stop releases the player.
 */
package com.sydalix.vrplayer.presenter.activitypresenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import com.sydalix.sdk.player.PhotoPlayer;
import com.sydalix.vrplayer.R;
import com.sydalix.vrplayer.util.LogU;
import com.sydalix.vrplayer.util.UtilTool;
import com.sydalix.vrplayer.view.viewcallback.activityview.PhotoPlayerView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PhotoPlayerPresenter {

	private WeakReference<PhotoPlayerView> mView = null;
	private WeakReference<Activity> mContext = null;
	private Media mCurPhoto = null;
	private PhotoPlayer mPlayer = null;
	private Media mMedia = null;
	/**
	 * Link for the current share sheet. The click and customize callbacks read this field when
	 * they fire, so they get the value set by the most recent sharePhotoInfo call.
	 */
	private String ShareUrl = "";

	public PhotoPlayerPresenter(Activity context, PhotoPlayerView view) {
		mContext = new WeakReference<Activity>(context);
		mView = new WeakReference<PhotoPlayerView>(view);
		ShareSDK.initSDK(mContext.get());
		mPlayer = new PhotoPlayer(mContext.get());
	}

	public PhotoPlayer getPlayer() {
		return mPlayer;
	}

	/**
	 * Keeps the photo for later sharing and hands it to the player; sharePhotoInfo needs this
	 * called first.
	 */
	public void setCurPhoto(Media photo) {
		mCurPhoto = photo;
		mPlayer.setMedia(photo);
	}

	public void sharePhotoInfo() {
		LogU.d("abcd==uri===" + mCurPhoto.mUrl);

		// Non-photo media share their own URL. Photos instead share a page URL built from the id,
		// the share language code and the current time in milliseconds, so id 42 gives id=42 with
		// a fresh timestamp on every call.
		ShareUrl = mCurPhoto.mUrl;
		if (mCurPhoto.mType == Media.MEDIA_TYPE_PHOTO) {
			ShareUrl = String.format("http://m.vrplayer.example/photoViewer.html?id=%d&language=%s&timestamp=%s", mCurPhoto.id, UtilTool.getShareLanguageCode(), (System.currentTimeMillis() + "") );
		}

		LogU.d("abcd===ShareUrl==" +ShareUrl);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(mCurPhoto.mTittle);
		oks.setTitleUrl(ShareUrl);
		//分享文本和图片
		oks.setText(mCurPhoto.mDescription);
		oks.setUrl(ShareUrl);
		oks.setImageUrl(mCurPhoto.mThumbnail);
		Bitmap bmp  = BitmapFactory.decodeResource(mContext.get().getResources(),R.drawable.ssdk_oks_classic_facebook);
		// Hides the share SDK's own Facebook entry. The custom logo below replaces it and posts
		// through the Facebook SDK's ShareDialog with the same link, title, description and
		// thumbnail.
		oks.addHiddenPlatform(Facebook.NAME);
		oks.setCustomerLogo(bmp, "FaceBook", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShareLinkContent content = new ShareLinkContent.Builder()
						.setContentUrl(Uri.parse(ShareUrl))
						.setContentTitle(mCurPhoto.mTittle)
						.setContentDescription(mCurPhoto.mDescription)
						.setImageUrl(Uri.parse(mCurPhoto.mThumbnail))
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
			public void onCancel(Platform platform, int action) {

			}
		});

		//重写ShareContentCustomizeCallback中onShare回调方法设置新浪微博的分享参数
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// Only the Sina Weibo payload is changed: the link is appended to the description
				// text and the URL field is cleared.
				if ("SinaWeibo".equals(platform.getName())) {
					paramsToShare.setText(mCurPhoto.mDescription + ShareUrl );
					paramsToShare.setImageUrl(ShareUrl);
					paramsToShare.setUrl(null);
				}
			}
		});
		// 启动分享GUI
		oks.show(mContext.get());
	}

	/**
	 * Releases the player; call it once the photo screen no longer needs it.
	 */
	public void stop() {
		mPlayer.onDestroy();
	}

}
