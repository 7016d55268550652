/*
 * Shows live channels in a pull-to-refresh list and opens the player for a tapped channel.
 * onCreateView inflates the shared list layout and builds a LivePresenter bound to this view. It
 * then wires the adapter and the refresh and load-more actions, which forward to that presenter.
 * Results come back through refreshData and showNoMore. mFirstLoad is set on creation and on each
 * refresh, so the first delivery after either scrolls to the top. A tap builds a live Media and,
 * on a mobile network, waits for the user to confirm a notice dialog before starting
 * PlayerActivity.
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
import com.sydalix.vrplayer.model.bean.Channel;
import com.sydalix.vrplayer.presenter.fragmentpresenter.BasePresenter;
import com.sydalix.vrplayer.presenter.fragmentpresenter.LivePresenter;
import com.sydalix.vrplayer.util.Constants;
import com.sydalix.vrplayer.util.LogU;
import com.sydalix.vrplayer.view.activity.PlayerActivity;
import com.sydalix.vrplayer.view.adapter.LiveAdapter;
import com.sydalix.vrplayer.view.refreshrecyclerview.RefreshRecyclerView;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.Action;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.ItemClickCallBack;
import com.sydalix.vrplayer.view.viewcallback.fragmentview.ResourcesView;

/**
 * Lists live channels. As in PlayListFragment, the presenter is created with the view.
 */
public class LiveFragment extends Fragment implements ResourcesView {
    private LiveAdapter mLiveAdapter;
    private RefreshRecyclerView mRecyclerView;
    private View mView;
    private Context mParentContext = null;
    private LivePresenter mPresenter;
    /**
     * Set on view creation and on every pull-to-refresh; refreshData clears it after scrolling to
     * the top once.
     */
    private boolean mFirstLoad = true;
    /**
     * Kept as a field so the dialog's confirm callback can start the Intent built for the latest
     * tap; each tap replaces it.
     */
    private Intent intent = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.playlist_fragment, container, false);
        mParentContext = getActivity();
        mFirstLoad = true;
        // Built before initData, because the refresh and load-more actions set up there call into
        // it.
        mPresenter = new LivePresenter(mParentContext, this);
        initView();
        initData();
        LogU.d("LiveFragment_onCreateView");
        return mView;
    }

    private void initView() {
        mRecyclerView = (RefreshRecyclerView) mView.findViewById(R.id.play_refresh_recycler);
    }

    private void initData() {
        ItemClickCallBack<Channel> ChannelItemClickCallBack = new ItemClickCallBack<Channel>() {
            @Override
            public void onItemClick(Channel ItemData) {
                Media media = new Media();
                media.mTittle = ItemData.getTitle();
                // Each URI that starts with "rtmp" overwrites mUrl, so the last match wins: for
                // URIs [a, r1, r2] where r1 and r2 begin with rtmp, mUrl ends as r2. With no
                // match, mUrl keeps whatever value a new Media has.
                for (String url : ItemData.getUris()) {
                    if (url.startsWith("rtmp")) {
                        media.mUrl = url;
                    }
                }
                media.mThumbnail = ItemData.getThumbnail();
                media.mDescription = ItemData.getIntro();
                media.mWarping = ItemData.getWarping();
                media.mType = Media.MEDIA_TYPE_LIVE;
                intent = new Intent(mParentContext, PlayerActivity.class);
                intent.putExtra(Constants.CUR_VIDEO, media);
                // On a mobile network, playback waits for the dialog: confirming starts the player
                // and declining leaves it unopened. On any other network it starts at once.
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
        mLiveAdapter = new LiveAdapter(mParentContext, ChannelItemClickCallBack);
        mRecyclerView.setSwipeRefreshColors(0xFF437845, 0xFFE44F98, 0xFF2FAC21);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mParentContext));
        mRecyclerView.setAdapter(mLiveAdapter);
        // Posting defers the spinner until the view's message queue runs the task, after
        // onCreateView has returned.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.showSwipeRefresh();
            }
        });
        // A refresh asks the presenter for fresh data, empties the adapter and re-arms mFirstLoad,
        // so the next refreshData fills an empty list and scrolls to the top.
        mRecyclerView.setRefreshAction(new Action() {
            @Override
            public void onAction() {
                mPresenter.refreshData();
                mLiveAdapter.clear();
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
        // Appends the presenter's current channel list to the adapter, then hides the spinner.
        mLiveAdapter.addAll(mPresenter.getChannels());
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
