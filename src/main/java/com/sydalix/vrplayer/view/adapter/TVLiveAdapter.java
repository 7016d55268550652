/*
 * Feeds Channel items into a list by building TVLiveHolder rows, on the TV item layout, whose
 * click hook hands the clicked Channel to the callback given at construction; that callback is
 * shared by every row.
 */
package com.sydalix.vrplayer.view.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.sydalix.vrplayer.model.bean.Channel;
import com.sydalix.vrplayer.view.adapter.viewholder.TVLiveHolder;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.BaseViewHolder;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.ItemClickCallBack;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.RecyclerAdapter;

public class TVLiveAdapter extends RecyclerAdapter<Channel> {
  private ItemClickCallBack<Channel> mItemClickCallBack = null;

  public TVLiveAdapter(Context context, ItemClickCallBack<Channel> itemClickCallBack) {
    super(context);
    mItemClickCallBack = itemClickCallBack;
  }

  /**
   * viewType is not read, so all rows use the same holder type; a null callback would throw on the
   * first click, since it is called without a check.
   */
  @Override public BaseViewHolder<Channel> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
    final TVLiveHolder holder = new TVLiveHolder(parent) {
      @Override public void onItemViewClick(Channel value) {
        mItemClickCallBack.onItemClick(value);
      }
    };
    return holder;
  }
}
