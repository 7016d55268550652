/*
 * Adapts a list of items plus one trailing footer row for RecyclerView, and subclasses supply the
 * item holders. addAll arms load-more. Binding the footer while armed disarms it and posts the
 * load-more action, so the action runs at most once per addAll. showNoMore switches the footer
 * text and stops further loads until clear resets both flags.
 */
package com.sydalix.vrplayer.view.refreshrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydalix.vrplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The items plus one footer row, which shows "loading" or "no more". Once data has been added,
 * showing the footer runs the load-more action once, until the next addAll.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Differs from the 0 returned for items, so subclasses always get viewType 0.
     */
    private static final int TYPE_FOOTER = -1;
    protected Context mContext;
    protected List<T> mData = new ArrayList<T>();
    private Action mLoadMoreAction;
    private boolean mLoadMoreEnable = false;
    private boolean mNoMore = false;

    public RecyclerAdapter(Context context) {
        mContext = context;
    }

    public abstract BaseViewHolder<T> onCreateBaseViewHolder(ViewGroup parent, int viewType);

    /**
     * Arms load-more even for an empty batch, so an empty result can trigger another load once the
     * footer is bound.
     */
    public void addAll(List<T> data) {
        mData.addAll(data);
        mLoadMoreEnable = true;
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        mLoadMoreEnable = false;
        mNoMore = false;
        notifyDataSetChanged();
    }

    public void setLoadMoreAction(Action action) {
        mLoadMoreAction = action;
    }

    public void showNoMore() {
        mNoMore = true;
        // The footer sits at position mData.size(): with 10 items it is row 10 of 11.
        notifyItemChanged(mData.size());
    }

    @Override
    public int getItemCount() {
        // An empty list still has one row, the footer at position 0.
        return mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == mData.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_recycler_footer, parent, false)) {
            };
        }
        // Called after construction, so the holder's field initializers have run.
        BaseViewHolder<T> holder = onCreateBaseViewHolder(parent, viewType);
        holder.onInitializeView();
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < mData.size()) {
            ((BaseViewHolder<T>) holder).setData(mData.get(position));
            return;
        }
        ((TextView) holder.itemView).setText(mNoMore ? R.string.recycler_no_more : R.string.recycler_loading);
        if (mLoadMoreEnable && !mNoMore) {
            // Disarmed before posting, so rebinding the footer cannot queue a second load. A
            // load-more action must be set before the first addAll.
            mLoadMoreEnable = false;
            // Posted: the action may change the adapter, which is not allowed during layout.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    mLoadMoreAction.onAction();
                }
            });
        }
    }
}
