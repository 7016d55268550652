/*
 * Loads video play lists through DataManager a page at a time, MAX_PAGE_COUNT items per page. It
 * keeps the latest accepted page and the server's total count, from which the page count is
 * derived. The constructor requests page 0, and loadMoreData advances mCurPageNumber to request
 * the next page or reports that there are no more. refreshData goes back to page 0 and sets
 * mRefreshData, so results for other pages are dropped outside VR mode until page 0 returns. Each
 * accepted page replaces the previous one rather than being appended. In VR mode it is also turned
 * into mMediaList.
 */
package com.sydalix.vrplayer.presenter.fragmentpresenter;

import android.content.Context;
import android.util.Log;

import com.sydalix.sdk.bean.Media;
import com.sydalix.vrplayer.model.DataManager;
import com.sydalix.vrplayer.model.bean.PlayListDataBean;
import com.sydalix.vrplayer.model.bean.Video;
import com.sydalix.vrplayer.presenter.callback.ResultCallBack;
import com.sydalix.vrplayer.util.Constants;
import com.sydalix.vrplayer.util.LogU;
import com.sydalix.vrplayer.view.viewcallback.fragmentview.ResourcesView;

import java.util.ArrayList;
import java.util.List;

public class PlayListPresenter extends BasePresenter {

	private Context mContext = null;
	private ResourcesView mView = null;
	private PlayListDataBean mPlayListData = null;
	/**
	 * Stays true from construction or refresh until a result is accepted. While it is true,
	 * results for pages other than 0 are ignored unless in VR mode.
	 */
	private boolean mRefreshData = true;


	public PlayListPresenter(Context context, ResourcesView IView) {
		super();
		mContext = context;
		mView = IView;
		initData();

	}

	private void initData() {
		getPlayListByPageNumber(0);
	}

	public List<Video> getPlayList() {
		return mPlayListData != null ? mPlayListData.getVideos() : null;
	}

	/**
	 * iPageNum is final so the callback can check it against the current page and the refresh
	 * state when the result comes back.
	 */
	private void getPlayListByPageNumber(final int iPageNum) {
		DataManager.getInstance().getPlayList(mContext, Constants.MAX_PAGE_COUNT, iPageNum,
				new ResultCallBack<PlayListDataBean>() {
					@Override
					public void onSuccess(PlayListDataBean Result) {
						Log.e("aaaa","=======iPageNum======="+iPageNum);
						// A null Result (the server's code was not 200) is a failed load. After a
						// refresh, only the page 0 result (or any result in VR mode) is taken.
						if (Result == null) {
							onError();
						} else if (mVRMode || (!mRefreshData) || (iPageNum == 0)) {
							mRefreshData = false;
							mPlayListData = Result;
							// The page count is always recomputed from the latest server total.
							mTotalItemCount = mPlayListData.getCountTotal();
							mTotalPageNum = getTotalPageNumer();
							if (mVRMode) {
								getMedias();
							}
							mView.refreshData();
						}
					}

					// A failed load of the current page rolls back the page number raised by
					// loadMoreData, so the next load asks for the same page again.
					@Override
					public void onError() {
						super.onError();
						if (iPageNum > 0 && iPageNum == mCurPageNumber) {
							mCurPageNumber--;
						}
					}
				});
	}

	/**
	 * Refills mMediaList in place from the current page. It is called only after mPlayListData has
	 * been set.
	 */
	private List<Media> getMedias() {
		if (mMediaList == null) {
			mMediaList = new ArrayList<Media>();
		}
		mMediaList.clear();
		List<Video> Videos = getPlayList();
		for (Video video : Videos) {
			Media media = new Media();
			// only videos with at least one link are listed, using the first link
			if (video.getVideoLink().size() > 0) {
				media.mUrl = video.getVideoLink().get(0).uri;
				media.mWarping = video.getVideoLink().get(0).warping;
				media.mDescription = video.getIntro();
				media.mTittle = video.getTitle();
				media.mThumbnail = video.getThumbnail();
				LogU.e("abcd===Thumbnail===" +video.getThumbnail());
				media.mType = Media.MEDIA_TYPE_VIDEO;
				media.id = video.getId();
				// The fast-tag mode is copied from the video as it is.
				media.mFastTagMode = video.getFastTag();

				LogU.d("abcd===mFastTagMode===" + media.mFastTagMode);
				mMediaList.add(media);
			}
		}
		return mMediaList;
	}

	public void loadMoreData() {
		// The counter is raised before the check and stays raised when no pages remain. With 3
		// pages on page 2, it becomes 3, fails 3 < 3, and showNoMore is called.
		mCurPageNumber++;
		if (mCurPageNumber < mTotalPageNum) {
			getPlayListByPageNumber(mCurPageNumber);
		} else {
			mView.showNoMore();
		}
	}

	public void refreshData() {
		Log.e("aaaa","=======refreshData=======");
		mCurPageNumber = 0;
		mRefreshData = true;
		getPlayListByPageNumber(mCurPageNumber);
	}

	/**
	 * Ceiling division. If MAX_PAGE_COUNT were 10, a total of 25 gives 3 pages and a total of 20
	 * gives 2.
	 */
	private int getTotalPageNumer() {
		return (mTotalItemCount % Constants.MAX_PAGE_COUNT) == 0 ? (mTotalItemCount / Constants.MAX_PAGE_COUNT)
				: (mTotalItemCount / Constants.MAX_PAGE_COUNT + 1);
	}

	@Override
	public void requestPage(int pageNumber) {
		// mRefreshData is left unchanged here, so outside VR mode a non-zero page is accepted only
		// once a result has been taken since the last refresh.
		mCurPageNumber = pageNumber;
		getPlayListByPageNumber(pageNumber);
	}
}
