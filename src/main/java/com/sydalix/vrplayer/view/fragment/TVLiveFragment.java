/*
 * Shows live channels in a three-column refreshable grid and opens the player for a tapped
 * channel. onCreateView inflates the layout, builds a LivePresenter bound to this fragment, then
 * wires the adapter and the pull-to-refresh and load-more actions. Those actions ask the presenter
 * for data. The presenter answers through refreshData(), which appends its channel list to the
 * adapter, or through showNoMore(), which marks the end of the list. A tap turns the Channel into
 * a live Media and starts PlayerActivity, with a confirmation dialog first when the device is on a
 * mobile network.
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
import com.sydalix.vrplayer.model.bean.Channel;
import com.sydalix.vrplayer.presenter.fragmentpresenter.BasePresenter;
import com.sydalix.vrplayer.presenter.fragmentpresenter.LivePresenter;
import com.sydalix.vrplayer.util.Constants;
import com.sydalix.vrplayer.util.LogU;
import com.sydalix.vrplayer.view.activity.PlayerActivity;
import com.sydalix.vrplayer.view.adapter.TVLiveAdapter;
import com.sydalix.vrplayer.view.refreshrecyclerview.RefreshRecyclerView;
import com.sydalix.vrplayer.view.refreshrecyclerview.SpaceItemDecoration;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.Action;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.ItemClickCallBack;
import com.sydalix.vrplayer.view.viewcallback.fragmentview.ResourcesView;

/**
 * Grid of live channels. As in TVPlayListFragment, the presenter is created with the view, and it
 * reports back through refreshData() and showNoMore().
 */
public class TVLiveFragment extends Fragment implements ResourcesView {

    private View mView;
    private RefreshRecyclerView mRecyclerView;
    private Context mParentContext = null;
    private TVLiveAdapter mLiveAdapter;
    private LivePresenter mPresenter;
    /**
     * True until the first batch arrives after creation or after a pull-to-refresh. refreshData()
     * uses it to scroll to the top once and then clears it, so load-more batches keep the scroll
     * position.
     */
    private boolean mFirstLoad = true;
    /**
     * Kept in a field so the dialog's positive callback can read it later. Each tap overwrites it,
     * so a confirmed dialog starts the Intent built by the latest tap.
     */
    private Intent intent = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.playlist_fragment, container, false);

        mParentContext = getActivity();
        mFirstLoad = true;
        // The presenter gets this fragment as its view. It must exist before initData() installs
        // the refresh and load-more actions that call it.
        mPresenter = new LivePresenter(mParentContext, this);
        // initView() must run first, because initData() uses mRecyclerView and that field is null
        // until it is looked up.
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
                // On a mobile network the player starts only after the user confirms in the
                // presenter's dialog, and choosing the negative button does nothing. On any other
                // network the player starts at once.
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
        mLiveAdapter = new TVLiveAdapter(mParentContext, ChannelItemClickCallBack);
        mRecyclerView.setSwipeRefreshColors(0xFF437845, 0xFFE44F98,
                    0xFF2FAC21);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mParentContext, 3));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(18, 18, 18, 18));
        mRecyclerView.setAdapter(mLiveAdapter);
        // Posting defers the spinner to the view's message queue, so it is shown after
        // onCreateView has returned.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.showSwipeRefresh();
            }
        });

        // A pull asks the presenter to reload, empties the adapter, and re-arms mFirstLoad so the
        // next refreshData() call jumps to the top.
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
        // Appends the presenter's current channel list. After a refresh the adapter was emptied
        // first, so this batch becomes the whole list. A load-more batch is added to the end.
        mLiveAdapter.addAll(mPresenter.getChannels());
        mRecyclerView.dismissSwipeRefresh();
        if (mFirstLoad) {
            mRecyclerView.getRecyclerView().scrollToPosition(0);
            mFirstLoad = false;
        }
    }

    @Override
    public void showNoMore() {
        // Called by the presenter when a load-more request has nothing left, so the list shows its
        // end state instead of loading again.
        mRecyclerView.showNoMore();
    }
}
