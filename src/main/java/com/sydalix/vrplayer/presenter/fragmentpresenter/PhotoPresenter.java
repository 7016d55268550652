package com.sydalix.vrplayer.presenter.fragmentpresenter;

import android.content.Context;

import com.sydalix.sdk.bean.Media;
import com.sydalix.vrplayer.model.DataManager;
import com.sydalix.vrplayer.model.bean.Photo;
import com.sydalix.vrplayer.model.bean.PhotoAlbumBean;
import com.sydalix.vrplayer.presenter.callback.ResultCallBack;
import com.sydalix.vrplayer.util.Constants;
import com.sydalix.vrplayer.util.LogU;
import com.sydalix.vrplayer.view.viewcallback.fragmentview.ResourcesView;

import java.util.ArrayList;
import java.util.List;

public class PhotoPresenter extends BasePresenter {
	private Context mContext = null;
	private ResourcesView mView = null;
	private PhotoAlbumBean mPhotoAlbum = null;
	private boolean mRefreshData = true;


	public PhotoPresenter(Context context, ResourcesView IView) {
		super();
		mContext = context;
		mView = IView;
		initData();
	}

	private void initData() {
		getPhotoListByPageNumber(0);
	}

	public List<Photo> getPhotoList() {
		return mPhotoAlbum != null ? mPhotoAlbum.getPhotos() : null;
	}

	private void getPhotoListByPageNumber(final int iPageNum) {
		DataManager.getInstance().getPhotoAlbum(Constants.MAX_PAGE_COUNT, iPageNum,
				new ResultCallBack<PhotoAlbumBean>() {
					@Override
					public void onSuccess(PhotoAlbumBean Result) {
						// A null Result (the server's code was not 200) is a failed load.
						// After a refresh, only the page 0 result (or any result in VR mode) is
						// taken. Once one is taken, mRefreshData is false and every later result
						// is accepted.
						if (Result == null) {
							onError();
						} else if (mVRMode || (!mRefreshData) || (iPageNum == 0)) {
							mRefreshData = false;
							// Each result replaces the album rather than adding to it.
							mPhotoAlbum = Result;
							mTotalItemCount = mPhotoAlbum.getCountTotal();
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

	public void loadMoreData() {
		// Pages are 0-based: with 3 pages, calls load pages 1 and 2 and then report no more. The
		// counter keeps rising after that.
		mCurPageNumber++;
		if (mCurPageNumber < mTotalPageNum) {
			getPhotoListByPageNumber(mCurPageNumber);
		} else {
			mView.showNoMore();
		}
	}

	public void refreshData() {
		mCurPageNumber = 0;
		mRefreshData = true;
		getPhotoListByPageNumber(mCurPageNumber);
	}

	private List<Media> getMedias() {
		if (mMediaList == null) {
			mMediaList = new ArrayList<Media>();
		}
		mMediaList.clear();
		List<Photo> Photos = getPhotoList();
		for (Photo photo : Photos) {
			Media media = new Media();
			media.mUrl = photo.getUri();
			media.mDescription = photo.getIntro();
			media.mTittle = photo.getTitle();
			media.mThumbnail = photo.getThumbnail();
			LogU.e("abcd===Thumbnail===" +photo.getThumbnail());
			// Type 1 marks a photo, the same value the factory uses for the photo presenter.
			media.mType = Media.MEDIA_TYPE_PHOTO;
			media.mWarping = photo.getWarping();
			media.id = photo.getId();
			mMediaList.add(media);
		}

		return mMediaList;
	}

	private int getTotalPageNumer() {
		return (mTotalItemCount % Constants.MAX_PAGE_COUNT) == 0 ? (mTotalItemCount / Constants.MAX_PAGE_COUNT)
				: (mTotalItemCount / Constants.MAX_PAGE_COUNT + 1);
	}

	@Override
	public void requestPage(int pageNumber) {
		mCurPageNumber = pageNumber;
		getPhotoListByPageNumber(pageNumber);
	}
}
