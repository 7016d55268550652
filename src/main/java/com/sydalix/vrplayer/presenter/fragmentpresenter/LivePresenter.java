/*
 * Loads the live channel list through DataManager and tells the view to refresh when the list
 * arrives. In VR mode it also rebuilds the inherited media list from the channels. The constructor
 * starts the first load, and both refreshData and requestPage fetch the whole list again, because
 * getLiveList takes no page argument. loadMoreData only reports that there is no more. getChannels
 * returns null until the first result arrives.
 */
package com.sydalix.vrplayer.presenter.fragmentpresenter;

import android.content.Context;

import com.sydalix.sdk.bean.Media;
import com.sydalix.vrplayer.model.DataManager;
import com.sydalix.vrplayer.model.bean.Channel;
import com.sydalix.vrplayer.model.bean.LiveDataBean;
import com.sydalix.vrplayer.presenter.callback.ResultCallBack;
import com.sydalix.vrplayer.util.LogU;
import com.sydalix.vrplayer.view.viewcallback.fragmentview.ResourcesView;

import java.util.ArrayList;
import java.util.List;

public class LivePresenter extends BasePresenter {
	private Context mContext = null;
	private ResourcesView mView = null;
	private LiveDataBean mLiveData = null;

	public LivePresenter(Context context, ResourcesView IView) {
		super();
		mContext = context;
		mView = IView;
		initData();
	}

	private void initData() {
		getLiveData();
	}

	public List<Channel> getChannels() {
		return mLiveData != null ? mLiveData.getChannels() : null;
	}

	private void getLiveData() {
		DataManager.getInstance().getLiveList(new ResultCallBack<LiveDataBean>() {

			@Override
			public void onSuccess(LiveDataBean Result) {
				mLiveData = Result;

				// The media list is rebuilt before the view is told to refresh, so it already
				// reflects this result.
				if (mVRMode) {
					getMedias();
				}
				mView.refreshData();
			}
		});
	}

	/**
	 * Refills mMediaList in place from the current channels. It is called only after mLiveData has
	 * been set.
	 */
	private List<Media> getMedias() {
		if (mMediaList == null) {
			mMediaList = new ArrayList<Media>();
		}
		mMediaList.clear();
		List<Channel> Channels = getChannels();
		for (Channel channel : Channels) {
			Media media = new Media();
			// the last rtmp uri of the channel wins
			for (String url : channel.getUris()) {
				// A channel with no rtmp URI leaves mUrl as Media initialises it.
				if (url.startsWith("rtmp")) {
					media.mUrl = url;
				}
			}

			media.mDescription = channel.getThumbnail();
			media.mTittle = channel.getTitle();
			media.mThumbnail = channel.getThumbnail();
			LogU.e("abcd===Thumbnail===" +channel.getThumbnail());
			media.mType = Media.MEDIA_TYPE_LIVE;
			media.mWarping = channel.getWarping();
			mMediaList.add(media);
		}

		return mMediaList;
	}

	public void loadMoreData() {
		mView.showNoMore();
	}

	public void refreshData() {
		getLiveData();
	}

	@Override
	public void requestPage(int pageNumber) {
		// The page number is stored, but the live list is always fetched whole.
		mCurPageNumber = pageNumber;
		getLiveData();
	}
}
