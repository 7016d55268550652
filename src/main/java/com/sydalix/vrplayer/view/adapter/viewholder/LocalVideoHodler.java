package com.sydalix.vrplayer.view.adapter.viewholder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.sdk.bean.Media;
import com.sydalix.vrplayer.R;
import com.sydalix.vrplayer.util.FileManager;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.BaseViewHolder;

/**
 * Shows a Media's thumbnail and title in R.layout.layout_video_item. The intro view is always
 * hidden.
 */
public class LocalVideoHodler extends BaseViewHolder<Media> {
  private ImageView mVideoImage;
  private TextView mVideoTitle;
  private TextView mVideoIntro;

  public LocalVideoHodler(ViewGroup parent) {
    super(parent, R.layout.layout_video_item);
  }

  public void setData(Media value) {
    super.setData(value);
    displayImage(value.mThumbnail, mVideoImage);
    mVideoTitle.setText(value.mTittle);
    // GONE rather than INVISIBLE, so the hidden intro takes up no space in the row.
    mVideoIntro.setVisibility(View.GONE);
  }

  @Override public void onInitializeView() {
    super.onInitializeView();
    mVideoImage = (ImageView) findViewById(R.id.vedio_image);
    mVideoTitle = (TextView) findViewById(R.id.vedio_title);
    mVideoIntro = (TextView) findViewById(R.id.vedio_intro);
  }

  /**
   * Thumbnails go through FileManager rather than the base loader. The listener puts the bitmap
   * it receives on the view captured when the request was made, unless the row was bound to
   * another thumbnail since.
   */
  @Override protected void displayImage(String thumbnail, final ImageView imageView) {
    imageView.setTag(thumbnail);
    FileManager.getInstance().loadVideoImage(thumbnail, new FileManager.OnImageLoadedListener() {
      @Override public void onImageLoaded(String imagePath, Bitmap bimap) {
        if (TextUtils.equals(imagePath, (String) imageView.getTag())) {
          imageView.setImageBitmap(bimap);
        }
      }
    });
  }
}
