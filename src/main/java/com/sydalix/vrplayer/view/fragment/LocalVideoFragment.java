/*
 * Shows local videos in a pull-to-refresh list and opens the player for a tapped item.
 * onCreateView inflates the shared list layout and creates a LocalVideoPresenter bound to this
 * view. It then wires the adapter and the refresh and load-more actions, which forward to the
 * presenter. Results arrive through refreshData, which fills the adapter, scrolls to the top on
 * the first delivery after creation or refresh, and toggles an empty-list message. Unlike the
 * network lists, a tap opens PlayerActivity straight away with the item passed as is.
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
import android.widget.TextView;

import com.sydalix.sdk.bean.Media;
import com.sydalix.vrplayer.R;
import com.sydalix.vrplayer.presenter.fragmentpresenter.LocalVideoPresenter;
import com.sydalix.vrplayer.util.Constants;
import com.sydalix.vrplayer.util.LogU;
import com.sydalix.vrplayer.view.activity.PlayerActivity;
import com.sydalix.vrplayer.view.adapter.LocalVideoAdapter;
import com.sydalix.vrplayer.view.refreshrecyclerview.RefreshRecyclerView;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.Action;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.ItemClickCallBack;
import com.sydalix.vrplayer.view.viewcallback.fragmentview.ResourcesView;

/**
 * Lists local videos. As in PlayListFragment, the presenter is created with the view.
 */
public class LocalVideoFragment extends Fragment implements ResourcesView {
    private LocalVideoAdapter mLocalVideoAdapter;
    private RefreshRecyclerView mRecyclerView;
    private View mView;
    private TextView mNoLocalFile = null;
    private Context mParentContext = null;
    private LocalVideoPresenter mPresenter = null;
    /**
     * Re-armed by each refresh so the next refreshData scrolls to the top once.
     */
    private boolean mFirstLoad = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.playlist_fragment, container, false);
        mParentContext = getActivity();
        mFirstLoad = true;
        mPresenter = new LocalVideoPresenter(mParentContext, this);
        initView();
        initData();
        LogU.d("LocalVideoFragment_onCreateView");
        return mView;
    }

    private void initView() {
        mRecyclerView = (RefreshRecyclerView) mView.findViewById(R.id.play_refresh_recycler);
        // Text shown by refreshData when the list holds at most one item.
        mNoLocalFile = (TextView) mView.findViewById(R.id.no_local_file);
    }

    private void initData() {
        ItemClickCallBack<Media> videoItemClickCallBack = new ItemClickCallBack<Media>() {
            @Override
            public void onItemClick(Media ItemData) {
                // The Media from the adapter goes into the Intent unchanged; there is no network
                // check or dialog here.
                Intent intent = new Intent(mParentContext, PlayerActivity.class);
                intent.putExtra(Constants.CUR_VIDEO, ItemData);
                startActivity(intent);
            }
        };
        mLocalVideoAdapter = new LocalVideoAdapter(mParentContext, videoItemClickCallBack);
        mRecyclerView.setSwipeRefreshColors(0xFF437845, 0xFFE44F98, 0xFF2FAC21);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mParentContext));
        mRecyclerView.setAdapter(mLocalVideoAdapter);
        // As in the other lists, the adapter is emptied after asking the presenter, so the
        // reloaded list replaces the old one and scrolls to the top.
        mRecyclerView.setRefreshAction(new Action() {
            @Override
            public void onAction() {
                mPresenter.refreshData();
                mLocalVideoAdapter.clear();
                mFirstLoad = true;
            }
        });
        // Posted so the spinner appears once the view runs the task, after onCreateView has
        // returned.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.showSwipeRefresh();
            }
        });
        mRecyclerView.setLoadMoreAction(new Action() {
            @Override
            public void onAction() {
                // Load-more only asks the presenter; new items are appended when refreshData next
                // runs.
                mPresenter.loadMoreData();
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager may call this before onCreateView, when there is no adapter yet.
        if (isVisibleToUser && mLocalVideoAdapter != null) {
            // Only logs the item count; becoming visible has no other effect here.
            LogU.d("abcd====itemcount==="+mLocalVideoAdapter.getItemCount());
        }
    }

    @Override
    public void refreshData() {
        LogU.e("=abcd==mPresenter=="+mPresenter+"==mPresenter.getLocalVideo()===");
        // Appends the presenter's local video list, then hides the spinner.
        mLocalVideoAdapter.addAll(mPresenter.getLocalVideo());
        mRecyclerView.dismissSwipeRefresh();
        // Only the first delivery after view creation or a refresh jumps to the top. Later
        // deliveries keep the scroll position.
        if (mFirstLoad) {
            mRecyclerView.getRecyclerView().scrollToPosition(0);
            mFirstLoad = false;
        }
        // Example: a count of 1 still shows the text, while a count of 2 hides it.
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
