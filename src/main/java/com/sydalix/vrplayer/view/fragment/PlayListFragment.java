/*
 * Shows a video list with pull-to-refresh and load-more, and plays a tapped video. onCreateView
 * inflates the shared layout and creates a PlayListPresenter bound to this view. It then wires the
 * adapter and actions, which forward to the presenter, and results come back through refreshData.
 * onResume also reloads the list once whenever the shared UtilTool.aAddInvitationCode flag is set,
 * consuming the flag. A tap builds a video Media from the item's first link and opens
 * PlayerActivity, after a confirmation dialog when on a mobile network.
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

import com.sydalix.sdk.bean.Media;
import com.sydalix.sdk.util.Util;
import com.sydalix.vrplayer.R;
import com.sydalix.vrplayer.model.bean.Video;
import com.sydalix.vrplayer.presenter.fragmentpresenter.BasePresenter;
import com.sydalix.vrplayer.presenter.fragmentpresenter.PlayListPresenter;
import com.sydalix.vrplayer.util.Constants;
import com.sydalix.vrplayer.util.LogU;
import com.sydalix.vrplayer.util.UtilTool;
import com.sydalix.vrplayer.view.activity.PlayerActivity;
import com.sydalix.vrplayer.view.adapter.PlayListAdapter;
import com.sydalix.vrplayer.view.refreshrecyclerview.RefreshRecyclerView;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.Action;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.ItemClickCallBack;
import com.sydalix.vrplayer.view.viewcallback.fragmentview.ResourcesView;

/**
 * Lists videos. The presenter is created with the view, so actions work
 * before the fragment is shown.
 */
public class PlayListFragment extends Fragment implements ResourcesView {
    private PlayListAdapter mPlayListAdapter;
    private RefreshRecyclerView mRecyclerView;
    private View mView;
    private PlayListPresenter mPresenter = null;
    private Context mParentContext = null;
    /**
     * Set on creation and on each reload; the next refreshData scrolls to the top and clears it.
     */
    private boolean mFirstLoad = true;
    /**
     * A field so the dialog's confirm callback can start the Intent built for the most recent tap.
     */
    private Intent intent = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.playlist_fragment, container, false);
        mParentContext = getActivity();
        mFirstLoad = true;
        LogU.d("PlayListFragment_onCreateView");
        mPresenter = new PlayListPresenter(mParentContext, this);
        initView();
        initViewData();
        return mView;
    }

    @Override
    public void onResume() {
        LogU.d("test_fei===aAddInvitationCode====" + UtilTool.aAddInvitationCode);
        // The flag is a static field read and written from outside this class. Resetting it before
        // reloading makes each time it is set trigger only one reload here. The adapter exists
        // because onCreateView runs before onResume.
        if (UtilTool.aAddInvitationCode) {
            UtilTool.aAddInvitationCode = false;
            mPresenter.refreshData();
            mPlayListAdapter.clear();
            mFirstLoad = true;
        }
        super.onResume();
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
                //如果视频地址的size大于0就播放视频，否则只记录日志
                if (ItemData.getVideoLink().size() > 0) {
                    // Only the first link's uri and warping are used; later links are ignored.
                    media.mUrl = ItemData.getVideoLink().get(0).uri;
                    media.mWarping = ItemData.getVideoLink().get(0).warping;
                    media.mThumbnail = ItemData.getThumbnail();
                    media.mDescription = ItemData.getIntro();
                    media.mType = Media.MEDIA_TYPE_VIDEO;
                    media.id = ItemData.getId();
                    // Also carries the item's id and fast-tag value into the player.
                    media.mFastTagMode = ItemData.getFastTag();
                    intent = new Intent(mParentContext, PlayerActivity.class);
                    intent.putExtra(Constants.CUR_VIDEO, media);
                    // On a mobile network playback waits for the dialog's confirm button;
                    // declining leaves the player closed.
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
        mPlayListAdapter = new PlayListAdapter(mParentContext, videoItemClickCallBack);
        mRecyclerView.setSwipeRefreshColors(0xFF437845, 0xFFE44F98, 0xFF2FAC21);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mParentContext));
        mRecyclerView.setAdapter(mPlayListAdapter);
        // Called directly rather than posted as in the other lists, so the spinner is requested
        // while the view is still being built in onCreateView.
        mRecyclerView.showSwipeRefresh();
        // A manual refresh does the same reload as onResume: ask the presenter, empty the adapter,
        // re-arm mFirstLoad.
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
        // Appends the presenter's video list and stops the spinner.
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
