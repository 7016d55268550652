/*
 * Feeds local Media items into a list by building LocalVideoHodler rows whose click hook hands the
 * clicked Media to the callback given at construction; that one callback is shared by every row
 * this adapter builds.
 */
package com.sydalix.vrplayer.view.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.sydalix.sdk.bean.Media;
import com.sydalix.vrplayer.view.adapter.viewholder.LocalVideoHodler;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.BaseViewHolder;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.ItemClickCallBack;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.RecyclerAdapter;

public class LocalVideoAdapter extends RecyclerAdapter<Media> {
  private ItemClickCallBack<Media> mItemClickCallBack = null;

  public LocalVideoAdapter(Context context, ItemClickCallBack<Media> itemClickCallBack) {
    super(context);
    mItemClickCallBack = itemClickCallBack;
  }

  /**
   * viewType is not read, so all rows use the same holder type; a null callback would throw on the
   * first click, since it is called without a check.
   */
  @Override public BaseViewHolder<Media> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
    final LocalVideoHodler holder = new LocalVideoHodler(parent) {
      @Override public void onItemViewClick(Media value) {
        mItemClickCallBack.onItemClick(value);
      }
    };
    return holder;
  }
}
