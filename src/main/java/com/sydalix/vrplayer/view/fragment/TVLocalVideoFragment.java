/*
 * Lists videos from a LocalVideoPresenter in a three-column refreshable grid and plays a tapped
 * one in PlayerActivity. onCreateView inflates the shared layout, creates the presenter with this
 * fragment as its view, then finds the views and wires the adapter, refresh and load-more actions.
 * The presenter reports back through refreshData() or showNoMore(). refreshData() appends its
 * list, scrolls to the top once after a load or refresh, and toggles the empty-list label. Unlike
 * the live, photo and video tabs, a tap passes the Media item straight to the player with no
 * mobile-network prompt.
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
import android.widget.TextView;

import com.sydalix.sdk.bean.Media;
import com.sydalix.vrplayer.R;
import com.sydalix.vrplayer.presenter.fragmentpresenter.LocalVideoPresenter;
import com.sydalix.vrplayer.util.Constants;
import com.sydalix.vrplayer.util.LogU;
import com.sydalix.vrplayer.view.activity.PlayerActivity;
import com.sydalix.vrplayer.view.adapter.TVLocalVideoAdapter;
import com.sydalix.vrplayer.view.refreshrecyclerview.RefreshRecyclerView;
import com.sydalix.vrplayer.view.refreshrecyclerview.SpaceItemDecoration;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.Action;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.ItemClickCallBack;
import com.sydalix.vrplayer.view.viewcallback.fragmentview.ResourcesView;

public class TVLocalVideoFragment extends Fragment implements ResourcesView {

    private View mView;
    private TVLocalVideoAdapter mLocalVideoAdapter;
    /**
     * Label that refreshData() shows when the adapter holds one item or fewer. It is looked up in
     * initView().
     */
    private TextView mNoLocalFile = null;
    private RefreshRecyclerView mRecyclerView;
    private Context mParentContext = null;
    private LocalVideoPresenter mPresenter = null;
    /**
     * Set on creation and on each refresh, and cleared by the first refreshData() after that. Only
     * that first batch scrolls the grid to the top.
     */
    private boolean mFirstLoad = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.playlist_fragment, container, false);

        mParentContext = getActivity();
        mFirstLoad = true;
        // Must exist before initData(), since the refresh and load-more actions installed there
        // call it.
        mPresenter = new LocalVideoPresenter(mParentContext, this);
        initView();
        initData();
        LogU.d("LocalVideoFragment_onCreateView");
        return mView;
    }

    private void initView() {
        mRecyclerView = (RefreshRecyclerView) mView.findViewById(R.id.play_refresh_recycler);
        // Both lookups must finish before initData() and refreshData() use these views.
        mNoLocalFile = (TextView) mView.findViewById(R.id.no_local_file);
    }

    private void initData() {
        ItemClickCallBack<Media> videoItemClickCallBack = new ItemClickCallBack<Media>() {
            @Override
            public void onItemClick(Media ItemData) {
                Intent intent = new Intent(mParentContext, PlayerActivity.class);
                // The adapter's Media item is passed as it is; nothing is built or checked here.
                intent.putExtra(Constants.CUR_VIDEO, ItemData);
                startActivity(intent);
            }
        };
        mLocalVideoAdapter = new TVLocalVideoAdapter(mParentContext, videoItemClickCallBack);
        mRecyclerView.setSwipeRefreshColors(0xFF437845, 0xFFE44F98,
                0xFF2FAC21);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mParentContext, 3));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(18, 18, 18, 18));
        mRecyclerView.setAdapter(mLocalVideoAdapter);
        // As in the other tabs, the adapter is emptied after asking the presenter, so the
        // reloaded list replaces the old one and scrolls to the top.
        mRecyclerView.setRefreshAction(new Action() {
            @Override
            public void onAction() {
                mPresenter.refreshData();
                mLocalVideoAdapter.clear();
                mFirstLoad = true;
            }
        });
        // Posting defers the spinner to the view's message queue, so it appears after onCreateView
        // has returned.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.showSwipeRefresh();
            }
        });
        // Asks the presenter for the next batch. The result arrives through refreshData(), or
        // through showNoMore() when nothing is left.
        mRecyclerView.setLoadMoreAction(new Action() {
            @Override
            public void onAction() {
                mPresenter.loadMoreData();
            }
        });
    }

    /**
     * A pager may call this before onCreateView, when there is no adapter yet.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check covers calls made before initData() builds the adapter. When the tab
        // becomes visible, this only logs the item count.
        if (isVisibleToUser && mLocalVideoAdapter != null) {
            LogU.d("abcd====itemcount===" + mLocalVideoAdapter.getItemCount());
        }
    }

    @Override
    public void refreshData() {
        LogU.e("=abcd==mPresenter==" + mPresenter + "==mPresenter.getLocalVideo()===");
        // Appends the presenter's list. After a refresh the adapter was emptied, so this batch
        // replaces the old contents.
        mLocalVideoAdapter.addAll(mPresenter.getLocalVideo());
        mRecyclerView.dismissSwipeRefresh();
        if (mFirstLoad) {
            mRecyclerView.getRecyclerView().scrollToPosition(0);
            mFirstLoad = false;
        }
        // Runs after addAll, so it counts the new batch. At 0 or 1 items the label shows, and at 2
        // or more it hides.
        if (mLocalVideoAdapter.getItemCount() <= 1) {
            mNoLocalFile.setVisibility(View.VISIBLE);
        } else {
            mNoLocalFile.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoMore() {
        mRecyclerView.showNoMore();
    }

}
