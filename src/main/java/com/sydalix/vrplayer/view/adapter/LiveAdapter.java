/*
 * Feeds Channel items into a list by building LiveHolder rows whose click hook hands the clicked
 * Channel to the callback given at construction; that one callback is shared by every row this
 * adapter builds.
 */
package com.sydalix.vrplayer.view.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.sydalix.vrplayer.model.bean.Channel;
import com.sydalix.vrplayer.view.adapter.viewholder.LiveHolder;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.BaseViewHolder;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.ItemClickCallBack;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.RecyclerAdapter;

public class LiveAdapter extends RecyclerAdapter<Channel> {
  private ItemClickCallBack<Channel> mItemClickCallBack = null;

  public LiveAdapter(Context context, ItemClickCallBack<Channel> itemClickCallBack) {
    super(context);
    mItemClickCallBack = itemClickCallBack;
  }

  /**
   * viewType is not read, so all rows use the same holder type; a null callback would throw on the
   * first click, since it is called without a check.
   */
  @Override public BaseViewHolder<Channel> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
    final LiveHolder holder = new LiveHolder(parent) {
      @Override public void onItemViewClick(Channel value) {
        mItemClickCallBack.onItemClick(value);
      }
    };
    return holder;
  }
}
