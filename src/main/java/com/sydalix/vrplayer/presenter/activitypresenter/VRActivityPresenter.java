/*
 * Connects the VR home player to the resource presenters. The home player's callbacks choose a
 * category presenter, request pages from it and launch playback. refreshData then pushes that
 * presenter's media list and page counts back into the player. A category must be selected before
 * any page is requested, and play reads the list cached by the last refreshData.
 */
package com.sydalix.vrplayer.presenter.activitypresenter;

import android.app.Activity;
import android.content.Intent;

import com.sydalix.sdk.bean.Media;
import com.sydalix.sdk.player.HomePlayer;
import com.sydalix.vrplayer.presenter.fragmentpresenter.BasePresenter;
import com.sydalix.vrplayer.presenter.fragmentpresenter.ResourcePresenterFactory;
import com.sydalix.vrplayer.util.Constants;
import com.sydalix.vrplayer.util.LogU;
import com.sydalix.vrplayer.view.activity.PhotoPlayerActivity;
import com.sydalix.vrplayer.view.activity.PlayerActivity;
import com.sydalix.vrplayer.view.viewcallback.fragmentview.ResourcesView;

import java.util.List;

public class VRActivityPresenter {

	private ResourcesView mView = null;
	private Activity mContext = null;
	private BasePresenter mPresenter = null;
	private HomePlayer mPlayer = null;
	private List<Media> mMediaList = null;

	public VRActivityPresenter(Activity context, ResourcesView view) {
		mView = view;
		mContext = context;
		mPlayer = new HomePlayer(context);
		mPlayer.setHomePlayerCallback(mCallback);
	}

	public HomePlayer getPlayer() {
		return mPlayer;
	}


	private HomePlayer.IHomePlayerCallback mCallback = new HomePlayer.IHomePlayerCallback() {

		@Override
		public void selectCategory(int category) {
			LogU.e("abcd====selectCategory==" + category);
			// Each category selection replaces the presenter with a new one from the factory and
			// switches it to VR mode.
			mPresenter = ResourcePresenterFactory.getResourcePresenter(mContext, mView, category);
			mPresenter.setmVRMode();

		}

		@Override
		public void requestPage(int page) {
			LogU.e("abcd=====requestPage======" + page);
			// Home player pages are one-based and the presenter's are zero-based, so page 1
			// requests page 0.
			mPresenter.requestPage(page - 1);
		}

		@Override
		public void play(int index, String name) {
			LogU.e("abcd===i=" + index + "==s====" +name);
			Media media = mMediaList.get(index);
			LogU.e("abcd====name=====" +media.mUrl);

			Intent intent;
			// Photos open the photo player and every other type opens the video player; both
			// receive the media and a VR mode flag.
			if (media.mType == Media.MEDIA_TYPE_PHOTO) {
				intent = new Intent(mContext, PhotoPlayerActivity.class);
			} else {
				intent = new Intent(mContext, PlayerActivity.class);
			}

			intent.putExtra(Constants.CUR_VIDEO, media);
			intent.putExtra(Constants.VR_MODE, true);
			mContext.startActivity(intent);
		}
	};

	private List<Media> getMediaList() {
		LogU.e("abcd==mPresenter==" + mPresenter);
		// Reloads the cached list from the current presenter on every call.
		mMediaList = mPresenter.getmMediaList();
		return mMediaList;
	}


	public void refreshData() {
		if (getMediaList() != null && getMediaList().size() > 0) {
			mPlayer.setPageCount(mPresenter.getmTotalPageNum());
			LogU.e("abcd==mPresenter.getmTotalPageNum()" + mPresenter.getmTotalPageNum());
			// Converts the presenter's zero-based current page back to one-based, so 0 becomes 1.
			// Nothing is pushed when the list is null or empty.
			mPlayer.setMediaList(getMediaList(),mPresenter.getCurPageNumber() + 1 );
		}
	}

}
