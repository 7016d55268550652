/*
 * Binds one Channel to a row of the phone item layout: onInitializeView looks up the image, title
 * and intro views once, and setData fills them from the Channel on each bind.
 */
package com.sydalix.vrplayer.view.adapter.viewholder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.vrplayer.R;
import com.sydalix.vrplayer.model.bean.Channel;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.BaseViewHolder;

public class LiveHolder extends BaseViewHolder<Channel> {
  private ImageView mLiveImage;
  private TextView mLiveTitle;
  private TextView mLiveIntro;

  public LiveHolder(ViewGroup parent) {
    super(parent, R.layout.layout_video_item);
  }

  /**
   * Needs the views from onInitializeView already set; title and intro are rewritten on every
   * bind, so a reused row shows no stale text.
   */
  public void setData(Channel value) {
    super.setData(value);
    displayImage(value.getThumbnail(), mLiveImage);
    mLiveTitle.setText(value.getTitle());
    mLiveIntro.setText(value.getIntro());
  }

  @Override public void onInitializeView() {
    super.onInitializeView();
    mLiveImage = (ImageView) findViewById(R.id.vedio_image);
    mLiveTitle = (TextView) findViewById(R.id.vedio_title);
    mLiveIntro = (TextView) findViewById(R.id.vedio_intro);
  }
}
