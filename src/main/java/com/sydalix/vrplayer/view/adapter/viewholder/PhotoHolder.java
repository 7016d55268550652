/*
 * Binds one Photo to a row of the phone item layout, filling image, title and intro from the Photo
 * after onInitializeView has looked those views up.
 */
package com.sydalix.vrplayer.view.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.vrplayer.R;
import com.sydalix.vrplayer.model.bean.Photo;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.BaseViewHolder;

public class PhotoHolder extends BaseViewHolder<Photo> {
  private ImageView mPhotoImage;
  private TextView mPhotoTitle;
  private TextView mPhotoIntro;
  private ImageView mPlayIcon;
  /**
   * Fixed at true and never changed here, so onInitializeView always looks up the play icon and
   * hides it.
   */
  private boolean isTV = true;

  public PhotoHolder(ViewGroup parent) {
    super(parent, R.layout.layout_video_item);
  }

  public void setData(Photo value) {
    super.setData(value);
    displayImage(value.getThumbnail(), mPhotoImage);
    mPhotoTitle.setText(value.getTitle());
    mPhotoIntro.setText(value.getIntro());
  }

  @Override public void onInitializeView() {
    super.onInitializeView();
    mPhotoImage = (ImageView) findViewById(R.id.vedio_image);
    mPhotoTitle = (TextView) findViewById(R.id.vedio_title);
    mPhotoIntro = (TextView) findViewById(R.id.vedio_intro);
    if (isTV) {
      mPlayIcon = (ImageView) findViewById(R.id.icon_play);
      // INVISIBLE rather than GONE keeps the icon's space in the row; it is hidden once per
      // holder, not on each bind.
      mPlayIcon.setVisibility(View.INVISIBLE);
    }
  }
}
