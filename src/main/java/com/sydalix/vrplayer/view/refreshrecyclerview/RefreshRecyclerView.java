/*
 * Wraps a RecyclerView, created in code, inside a SwipeRefreshLayout and passes layout, adapter
 * and decoration calls through to it. The pull gesture calls the refresh Action. Load-more and the
 * no-more footer are handed to the RecyclerAdapter given to setAdapter.
 */
package com.sydalix.vrplayer.view.refreshrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.Action;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.RecyclerAdapter;

/**
 * A RecyclerView inside a SwipeRefreshLayout. Pulling down runs the refresh action; reaching the
 * adapter's footer row runs the load-more action.
 */
public class RefreshRecyclerView extends SwipeRefreshLayout {
    private RecyclerView mRecyclerView;
    private RecyclerAdapter<?> mAdapter;

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        // The list is the layout's only child, so it is the view the pull gesture watches.
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSwipeRefreshColors(int... colors) {
        setColorSchemeColors(colors);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerAdapter<?> adapter) {
        // The adapter is kept so setLoadMoreAction and showNoMore can reach it; a later setAdapter
        // call does not carry the load-more action over.
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void showSwipeRefresh() {
        // The spinner stays until dismissSwipeRefresh is called, and a pull also starts it, so
        // callers dismiss it when the refresh ends.
        setRefreshing(true);
    }

    public void dismissSwipeRefresh() {
        setRefreshing(false);
    }

    public void setRefreshAction(final Action action) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                action.onAction();
            }
        });
    }

    /**
     * Must come after setAdapter.
     */
    public void setLoadMoreAction(Action action) {
        mAdapter.setLoadMoreAction(action);
    }

    public void showNoMore() {
        mAdapter.showNoMore();
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }
}
