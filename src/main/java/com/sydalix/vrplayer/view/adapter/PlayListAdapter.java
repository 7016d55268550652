/*
 * Feeds Video items into a list by building VideoHolder rows whose click hook hands the clicked
 * Video to the callback given at construction; that one callback is shared by every row this
 * adapter builds.
 */
package com.sydalix.vrplayer.view.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.sydalix.vrplayer.model.bean.Video;
import com.sydalix.vrplayer.view.adapter.viewholder.VideoHolder;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.BaseViewHolder;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.ItemClickCallBack;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.RecyclerAdapter;

public class PlayListAdapter extends RecyclerAdapter<Video> {
  private ItemClickCallBack<Video> mItemClickCallBack = null;

  public PlayListAdapter(Context context, ItemClickCallBack<Video> itemClickCallBack) {
    super(context);
    mItemClickCallBack = itemClickCallBack;
  }

  /**
   * viewType is not read, so all rows use the same holder type; a null callback would throw on the
   * first click, since it is called without a check.
   */
  @Override public BaseViewHolder<Video> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
    final VideoHolder holder = new VideoHolder(parent) {
      @Override public void onItemViewClick(Video value) {
        mItemClickCallBack.onItemClick(value);
      }
    };
    return holder;
  }
}
