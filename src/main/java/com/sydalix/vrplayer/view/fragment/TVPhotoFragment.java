/*
 * Shows photos from a PhotoPresenter in a three-column refreshable grid and opens a tapped photo
 * in PhotoPlayerActivity. onCreateView builds the presenter with this fragment as its view, then
 * wires the adapter and the refresh and load-more actions, all of which go through the presenter.
 * The presenter answers with refreshData(), which appends its photo list and scrolls to the top
 * once after a load or refresh, or with showNoMore(). A tap copies the Photo into a photo-type
 * Media and refuses to open it when the warping value is missing.
 */
package com.sydalix.vrplayer.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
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
import com.sydalix.vrplayer.view.adapter.TVPhotoAdapter;
import com.sydalix.vrplayer.view.refreshrecyclerview.RefreshRecyclerView;
import com.sydalix.vrplayer.view.refreshrecyclerview.SpaceItemDecoration;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.Action;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.ItemClickCallBack;
import com.sydalix.vrplayer.view.viewcallback.fragmentview.ResourcesView;

/**
 * Grid of photos. A tap opens PhotoPlayerActivity, with a prompt first on mobile data. As in
 * TVPlayListFragment, the presenter is created with the view.
 */
public class TVPhotoFragment extends Fragment implements ResourcesView {

    private View mView;
    private Context mParentContext = null;
    private RefreshRecyclerView mRecyclerView;
    private TVPhotoAdapter mPhotoAdapter;
    private PhotoPresenter mPresenter = null;
    /**
     * True after creation or a pull-to-refresh. The first refreshData() after that scrolls to the
     * top and clears it, so later load-more batches leave the scroll position alone.
     */
    private boolean mFirstLoad = true;
    /**
     * A field rather than a local, so the dialog's positive callback can start it later. Each tap
     * replaces it, so the most recent tap's Intent is the one launched.
     */
    private Intent intent = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.playlist_fragment, container, false);

        mParentContext = getActivity();
        mFirstLoad = true;
        // Created before initView() and initData(), because the actions installed in initData()
        // call it.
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
                // Copies title, URI, thumbnail, warping, intro and id from the Photo into a Media
                // marked as a photo, which is handed to the player as the extra under
                // Constants.CUR_VIDEO.
                Media media = new Media();
                media.mTittle = ItemData.getTitle();
                media.mUrl = ItemData.getUri();
                media.mThumbnail = ItemData.getThumbnail();
                media.mWarping = ItemData.getWarping();
                media.mDescription = ItemData.getIntro();
                media.mType = Media.MEDIA_TYPE_PHOTO;
                media.id = ItemData.getId();
                LogU.d("====mWarping==" + media.mWarping + "===mUrl=====" + media.mUrl);
                // A null or zero-length warping shows a short toast and returns before any Intent
                // is built, so no activity starts. Any non-empty string passes this check.
                if (media.mWarping == null || media.mWarping.length() <= 0) {
                    Toast.makeText(getActivity(),"Warping is null",Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(mParentContext, PhotoPlayerActivity.class);
                intent.putExtra(Constants.CUR_VIDEO, media);
                // On a mobile network the player opens only if the user confirms in the
                // presenter's dialog, and declining does nothing. On any other network it opens at
                // once.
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

            }
        };
        mPhotoAdapter = new TVPhotoAdapter(mParentContext, photoItemClickCallBack);
        mRecyclerView.setSwipeRefreshColors(0xFF437845, 0xFFE44F98,
                    0xFF2FAC21);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mParentContext, 3));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(18, 18, 18, 18));
        mRecyclerView.setAdapter(mPhotoAdapter);
        // Posted to the view's queue, so the spinner is shown after onCreateView has returned.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.showSwipeRefresh();
            }
        });

        // Reload request, then the adapter is emptied and mFirstLoad is re-armed so the reloaded
        // batch starts at the top.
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
                mPresenter.loadMoreData();
            }
        });
    }

    @Override
    public void refreshData() {
        // Appends the presenter's photo list and hides the spinner. After a refresh the adapter
        // was cleared, so this batch becomes the whole grid.
        mPhotoAdapter.addAll(mPresenter.getPhotoList());
        mRecyclerView.dismissSwipeRefresh();
        if (mFirstLoad) {
            mRecyclerView.getRecyclerView().scrollToPosition(0);
            mFirstLoad = false;
        }
    }

    @Override
    public void showNoMore() {
        // Called by the presenter when load-more returns nothing further, so the list shows its
        // end state.
        mRecyclerView.showNoMore();
    }
}
