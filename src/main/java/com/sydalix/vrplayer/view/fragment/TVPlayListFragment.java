/*
 * Shows videos from a PlayListPresenter in a three-column refreshable grid and plays a tapped
 * video in PlayerActivity. onCreateView builds the presenter with this fragment as its view, then
 * initViewData() wires the adapter and the refresh and load-more actions that call the presenter.
 * The presenter replies through refreshData(), which appends its play list and scrolls to the top
 * once after a load or refresh, or through showNoMore(). A tap builds a video-type Media from the
 * first video link only, and asks for confirmation first on a mobile network.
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

import com.sydalix.sdk.bean.Media;
import com.sydalix.sdk.util.Util;
import com.sydalix.vrplayer.R;
import com.sydalix.vrplayer.model.bean.Video;
import com.sydalix.vrplayer.presenter.fragmentpresenter.BasePresenter;
import com.sydalix.vrplayer.presenter.fragmentpresenter.PlayListPresenter;
import com.sydalix.vrplayer.util.Constants;
import com.sydalix.vrplayer.util.LogU;
import com.sydalix.vrplayer.view.activity.PlayerActivity;
import com.sydalix.vrplayer.view.adapter.TVPlayListAdapter;
import com.sydalix.vrplayer.view.refreshrecyclerview.RefreshRecyclerView;
import com.sydalix.vrplayer.view.refreshrecyclerview.SpaceItemDecoration;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.Action;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.ItemClickCallBack;
import com.sydalix.vrplayer.view.viewcallback.fragmentview.ResourcesView;

/**
 * Grid of videos. The presenter is created eagerly in onCreateView.
 */
public class TVPlayListFragment extends Fragment implements ResourcesView {

    private TVPlayListAdapter mPlayListAdapter;
    private PlayListPresenter mPresenter = null;
    private RefreshRecyclerView mRecyclerView;
    private View mView;
    private Context mParentContext = null;
    /**
     * Re-armed on creation and on each pull-to-refresh. refreshData() scrolls to the top only
     * while it is true and then clears it, so load-more batches keep the scroll position.
     */
    private boolean mFirstLoad = true;
    /**
     * Held in a field so the dialog's positive callback can start it after the user answers. A
     * later tap overwrites it with that tap's Intent.
     */
    private Intent intent = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.playlist_fragment, container, false);
        mParentContext = getActivity();
        mFirstLoad = true;
        LogU.d("PlayListFragment_onCreateView");
        // Must be created before initViewData(), whose refresh and load-more actions call it.
        mPresenter = new PlayListPresenter(mParentContext, this);
        initView();
        initViewData();
        return mView;
    }

    private void initView() {
        mRecyclerView = (RefreshRecyclerView) mView.findViewById(R.id.play_refresh_recycler);
    }

    private void initViewData() {
        ItemClickCallBack<Video> videoItemClickCallBack = new ItemClickCallBack<Video>() {
            @Override
            public void onItemClick(Video ItemData) {
                LogU.i("abcd==ItemData=" + ItemData.getThumbnail());
                Media media = new Media();
                media.mTittle = ItemData.getTitle();
                // Only the first video link is used: with links [A, B], mUrl and mWarping both
                // come from A. An empty link list logs an error and opens nothing.
                if (ItemData.getVideoLink().size() > 0) {
                    media.mUrl = ItemData.getVideoLink().get(0).uri;
                    media.mWarping = ItemData.getVideoLink().get(0).warping;
                    media.mThumbnail = ItemData.getThumbnail();
                    media.mDescription = ItemData.getIntro();
                    media.mType = Media.MEDIA_TYPE_VIDEO;
                    media.id = ItemData.getId();
                    // The fast tag value goes to the player with the rest of the Media, alongside
                    // id and description.
                    media.mFastTagMode = ItemData.getFastTag();
                    intent = new Intent(mParentContext, PlayerActivity.class);
                    intent.putExtra(Constants.CUR_VIDEO, media);
                    // On a mobile network PlayerActivity starts only after the user confirms in
                    // the presenter's dialog, and the negative button does nothing. Otherwise it
                    // starts immediately.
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
                    LogU.e("media url is null");
                }
            }
        };
        mPlayListAdapter = new TVPlayListAdapter(mParentContext, videoItemClickCallBack);
        mRecyclerView.setSwipeRefreshColors(0xFF437845, 0xFFE44F98,
                0xFF2FAC21);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mParentContext, 3));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(18, 18, 18, 18));
        mRecyclerView.setAdapter(mPlayListAdapter);
        // Called directly here, while the other tabs post this call to the view's queue.
        mRecyclerView.showSwipeRefresh();

        // Asks the presenter to reload, empties the adapter and re-arms mFirstLoad, so the next
        // refreshData() starts the grid at the top.
        mRecyclerView.setRefreshAction(new Action() {
            @Override
            public void onAction() {
                mPresenter.refreshData();
                mPlayListAdapter.clear();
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
        // Appends the presenter's play list and dismisses the spinner. After a refresh the adapter
        // was cleared first, so this batch replaces the old items.
        mPlayListAdapter.addAll(mPresenter.getPlayList());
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
