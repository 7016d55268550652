/*
 * Feeds local Media items into a list by building TVLocalVideoHodler rows, on the TV item layout,
 * whose click hook hands the clicked Media to the callback given at construction; that callback is
 * shared by every row.
 */
package com.sydalix.vrplayer.view.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.sydalix.sdk.bean.Media;
import com.sydalix.vrplayer.view.adapter.viewholder.TVLocalVideoHodler;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.BaseViewHolder;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.ItemClickCallBack;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.RecyclerAdapter;

public class TVLocalVideoAdapter extends RecyclerAdapter<Media> {
  private ItemClickCallBack<Media> mItemClickCallBack = null;

  public TVLocalVideoAdapter(Context context, ItemClickCallBack<Media> itemClickCallBack) {
    super(context);
    mItemClickCallBack = itemClickCallBack;
  }

  /**
   * viewType is not read, so all rows use the same holder type; a null callback would throw on the
   * first click, since it is called without a check.
   */
  @Override public BaseViewHolder<Media> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
    final TVLocalVideoHodler holder = new TVLocalVideoHodler(parent) {
      @Override public void onItemViewClick(Media value) {
        mItemClickCallBack.onItemClick(value);
      }
    };
    return holder;
  }
}
