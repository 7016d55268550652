/*
 * Builds one list of playable media, with preset entries from the SDK config first and then the
 * video files found locally. It exposes one page of that list in mMediaList and tells the view to
 * refresh after a half-second delay on the main thread. The list is built synchronously in the
 * constructor, and getLocalVideo rebuilds it if it is missing. refreshData rebuilds the whole
 * list, while requestPage only selects another page of the existing list.
 */
package com.sydalix.vrplayer.presenter.fragmentpresenter;

import android.content.Context;
import android.os.Handler;

import com.sydalix.sdk.bean.Media;
import com.sydalix.sdk.bean.PresetVideoData;
import com.sydalix.sdk.util.ConfigInfo;
import com.sydalix.vrplayer.util.Constants;
import com.sydalix.vrplayer.util.FileManager;
import com.sydalix.vrplayer.util.LogU;
import com.sydalix.vrplayer.util.UtilTool;
import com.sydalix.vrplayer.view.viewcallback.fragmentview.ResourcesView;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoPresenter extends BasePresenter {

	private List<Media> mVideos = null;
	private ResourcesView mView;
	private Context mContext;
	private Handler mHandler = null;

	public LocalVideoPresenter(Context context, ResourcesView IView) {
		super();
		mContext = context;
		mView = IView;
		// Bound to the main looper, so the delayed view refresh runs on the UI thread whichever
		// thread posts it.
		mHandler = new Handler(context.getMainLooper());
		initData();
	}

	private void initData() {
		initLocalVideo();
	}

	public List<Media> getLocalVideo() {
		if (mVideos == null) {
			initLocalVideo();
		}

		return mVideos;
	}

	private void initLocalVideo() {
		List<String> VideoFiles = FileManager.getInstance().listLocalVideos();

		mVideos = new ArrayList<Media>();

		//get videos  by config
		List<PresetVideoData> videos = ConfigInfo.getInstace().getPresetVideo();
		if ((videos != null) && (videos.size() > 0)) {
			LogU.d("videos size = "+videos.size() );
			for (int i = 0; i < videos.size(); i++) {
				Media video = new Media();
				video.mUrl = videos.get(i).getUrl();
				video.mWarping = videos.get(i).getWarping();
				video.mTittle = videos.get(i).getTitle();
				// Preset entries that are not live keep the type Media starts with.
				if (videos.get(i).isLive()) {
					video.mType = Media.MEDIA_TYPE_LIVE;
				}
				mVideos.add(video);
			}
		}
		//get videos from local files
		for (String file : VideoFiles) {

			Media media = new Media();
			media.mUrl = file;
			media.mWarping = file;
			media.mThumbnail = file;
			media.mTittle = UtilTool.getFileName(file);
			media.mType = Media.MEDIA_TYPE_LOCAL;
			mVideos.add(media);
		}

		// mTotalItemCount must be set before getTotalPageNumer runs, because that method reads it.
		mTotalItemCount = mVideos.size();
		mTotalPageNum = getTotalPageNumer();

		getLocalVideoByPageNumber(0);
	}

	/**
	 * Ceiling division. If MAX_PAGE_COUNT were 10, then 25 items leave a remainder of 5 and give
	 * 25/10+1 = 3 pages, and 20 items give exactly 2.
	 */
	private int getTotalPageNumer() {
		return (mTotalItemCount % Constants.MAX_PAGE_COUNT) == 0 ? (mTotalItemCount / Constants.MAX_PAGE_COUNT)
				: (mTotalItemCount / Constants.MAX_PAGE_COUNT + 1);
	}

	private void getLocalVideoByPageNumber(int pageNumber) {
		// With no videos, mMediaList is the empty list, and the view is still told to refresh.
		if (mVideos.size() > 0) {
			// The end index is clamped to the list size. With a page size of 10 and 25 videos,
			// page 2 gives end 30, clamped to 25, so the slice is 20..25. The start index is not
			// clamped, so pageNumber must be below mTotalPageNum.
			int iEndIndex = (pageNumber + 1) * Constants.MAX_PAGE_COUNT;
			if (iEndIndex > mVideos.size()) {
				iEndIndex = mVideos.size();
			}
			// subList returns a view backed by mVideos, not a copy.
			mMediaList = mVideos.subList(Constants.MAX_PAGE_COUNT * pageNumber, iEndIndex);

		} else {
			mMediaList = mVideos;
		}
		// The refresh is posted 500 ms later rather than called directly.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mView.refreshData();
			}
		}, 500);
	}

	public void refreshData() {
		if (mVideos != null) {
			mVideos.clear();
		}

		initData();

		// The view is refreshed here at once and again by the delayed post from
		// getLocalVideoByPageNumber.
		mView.refreshData();
	}

	public void loadMoreData() {

		mView.showNoMore();

	}

	@Override
	public void requestPage(int pageNumber) {
		mCurPageNumber = pageNumber;
		getLocalVideoByPageNumber(pageNumber);
	}

}
