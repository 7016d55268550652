/*
 * Feeds Photo items into a list by building PhotoHolder rows whose click hook hands the clicked
 * Photo to the callback given at construction; that one callback is shared by every row this
 * adapter builds.
 */
package com.sydalix.vrplayer.view.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.sydalix.vrplayer.model.bean.Photo;
import com.sydalix.vrplayer.view.adapter.viewholder.PhotoHolder;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.BaseViewHolder;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.ItemClickCallBack;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.RecyclerAdapter;

public class PhotoAdapter extends RecyclerAdapter<Photo> {
  private ItemClickCallBack<Photo> mItemClickCallBack = null;

  public PhotoAdapter(Context context, ItemClickCallBack<Photo> itemClickCallBack) {
    super(context);
    mItemClickCallBack = itemClickCallBack;
  }

  /**
   * viewType is not read, so all rows use the same holder type; a null callback would throw on the
   * first click, since it is called without a check.
   */
  @Override public BaseViewHolder<Photo> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
    final PhotoHolder holder = new PhotoHolder(parent) {
      @Override public void onItemViewClick(Photo value) {
        mItemClickCallBack.onItemClick(value);
      }
    };
    return holder;
  }
}
