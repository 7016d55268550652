/*
 * Feeds Photo items into a list by building TVPhotoHolder rows, on the TV item layout, whose click
 * hook hands the clicked Photo to the callback given at construction; that callback is shared by
 * every row.
 */
package com.sydalix.vrplayer.view.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.sydalix.vrplayer.model.bean.Photo;
import com.sydalix.vrplayer.view.adapter.viewholder.TVPhotoHolder;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.BaseViewHolder;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.ItemClickCallBack;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.RecyclerAdapter;

public class TVPhotoAdapter extends RecyclerAdapter<Photo> {
  private ItemClickCallBack<Photo> mItemClickCallBack = null;

  public TVPhotoAdapter(Context context, ItemClickCallBack<Photo> itemClickCallBack) {
    super(context);
    mItemClickCallBack = itemClickCallBack;
  }

  /**
   * viewType is not read, so all rows use the same holder type; a null callback would throw on the
   * first click, since it is called without a check.
   */
  @Override public BaseViewHolder<Photo> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
    final TVPhotoHolder holder = new TVPhotoHolder(parent) {
      @Override public void onItemViewClick(Photo value) {
        mItemClickCallBack.onItemClick(value);
      }
    };
    return holder;
  }
}
