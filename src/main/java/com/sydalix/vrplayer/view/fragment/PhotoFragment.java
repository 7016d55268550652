/*
 * Shows photos in a pull-to-refresh list and opens a photo viewer for a tapped item. onCreateView
 * inflates the shared list layout and creates a PhotoPresenter bound to this view. It then wires
 * the adapter with refresh and load-more actions that forward to the presenter. Results come back
 * through refreshData, which appends the presenter's photo list and scrolls to the top once after
 * creation or refresh. A tap builds a photo Media and opens PhotoPlayerActivity only if its
 * warping value is non-empty, first asking for confirmation on a mobile network.
 */
package com.sydalix.vrplayer.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sydalix.sdk.bean.Media;
import com.sydalix.sdk.util.Util;
import com.sydalix.vrplayer.R;
import com.sydalix.vrplayer.model.bean.Photo;
import com.sydalix.vrplayer.presenter.fragmentpresenter.BasePresenter;
import com.sydalix.vrplayer.presenter.fragmentpresenter.PhotoPresenter;
import com.sydalix.vrplayer.util.Constants;
import com.sydalix.vrplayer.util.LogU;
import com.sydalix.vrplayer.view.activity.PhotoPlayerActivity;
import com.sydalix.vrplayer.view.adapter.PhotoAdapter;
import com.sydalix.vrplayer.view.refreshrecyclerview.RefreshRecyclerView;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.Action;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.ItemClickCallBack;
import com.sydalix.vrplayer.view.viewcallback.fragmentview.ResourcesView;

/**
 * Lists photos. As in PlayListFragment, the presenter is created with the view, and the refresh
 * and load-more actions depend on it.
 */
public class PhotoFragment extends Fragment implements ResourcesView {
    private PhotoAdapter mPhotoAdapter;
    private RefreshRecyclerView mRecyclerView;
    private View mView;
    private Context mParentContext = null;
    private PhotoPresenter mPresenter = null;
    /**
     * Re-armed on view creation and on each refresh; refreshData clears it after the first scroll
     * to the top.
     */
    private boolean mFirstLoad = true;
    /**
     * Held in a field so the dialog's confirm callback starts the Intent from the most recent tap.
     */
    private Intent intent = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.playlist_fragment, container, false);
        mParentContext = getActivity();
        mFirstLoad = true;
        mPresenter = new PhotoPresenter(mParentContext, this);
        initView();
        initData();
        LogU.d("PhotoFragment_onCreateView");
        return mView;
    }

    private void initView() {
        mRecyclerView = (RefreshRecyclerView) mView.findViewById(R.id.play_refresh_recycler);
    }

    private void initData() {
        ItemClickCallBack<Photo> photoItemClickCallBack = new ItemClickCallBack<Photo>() {
            @Override
            public void onItemClick(Photo ItemData) {
                Media media = new Media();
                media.mTittle = ItemData.getTitle();
                media.mUrl = ItemData.getUri();
                media.mThumbnail = ItemData.getThumbnail();
                media.mDescription = ItemData.getIntro();
                media.mWarping = ItemData.getWarping();
                media.mType = Media.MEDIA_TYPE_PHOTO;
                // The photo's id is carried along with the display fields.
                media.id = ItemData.getId();
                LogU.d("====mWarping==" + media.mWarping + "===mUrl=====" + media.mUrl);
                // A null or empty warping value stops here with a short toast, and no viewer is
                // opened; any other value, even one character long, proceeds.
                if (media.mWarping != null && media.mWarping.length() > 0) {
                    intent = new Intent(mParentContext, PhotoPlayerActivity.class);
                    intent.putExtra(Constants.CUR_VIDEO, media);
                    // On a mobile network the viewer opens only after the dialog is confirmed;
                    // declining does nothing.
                    if (Util.isMobileNetwork(mParentContext)) {
                        mPresenter.showNoticeDialog(mParentContext, new BasePresenter.IDialogCliclListener() {
                            @Override
                            public void onPositiveButtonClicked() {
                                startActivity(intent);
                            }

                            @Override
                            public void onNegativeButtonClicked() {
                            }
                        });
                    } else {
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getActivity(), "Warping is null", Toast.LENGTH_SHORT).show();
                }
            }
        };
        mPhotoAdapter = new PhotoAdapter(mParentContext, photoItemClickCallBack);
        mRecyclerView.setSwipeRefreshColors(0xFF437845, 0xFFE44F98, 0xFF2FAC21);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mParentContext));
        mRecyclerView.setAdapter(mPhotoAdapter);
        // Posted so the spinner starts when the view runs the task, after onCreateView has
        // returned.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.showSwipeRefresh();
            }
        });
        // Refresh asks the presenter for new data, empties the adapter and re-arms mFirstLoad, so
        // the next refreshData repopulates from empty and scrolls to the top.
        mRecyclerView.setRefreshAction(new Action() {
            @Override
            public void onAction() {
                mPresenter.refreshData();
                mPhotoAdapter.clear();
                mFirstLoad = true;
            }
        });
        mRecyclerView.setLoadMoreAction(new Action() {
            @Override
            public void onAction() {
                // Load-more only asks the presenter; added photos show up when refreshData next
                // appends.
                mPresenter.loadMoreData();
            }
        });

    }

    @Override
    public void refreshData() {
        // Appends whatever getPhotoList returns, then stops the spinner.
        mPhotoAdapter.addAll(mPresenter.getPhotoList());
        mRecyclerView.dismissSwipeRefresh();
        if (mFirstLoad) {
            mRecyclerView.getRecyclerView().scrollToPosition(0);
            mFirstLoad = false;
        }
    }

    @Override
    public void showNoMore() {
        mRecyclerView.showNoMore();
    }
}
