/*
 * Binds one Video to a row of the phone item layout: besides image, title and intro it shows an
 * icon when the obsidian flag is 1 and a label for an 8K or 4K fast tag. setData uses the views
 * onInitializeView finds and writes a normalized fast tag back into the Video.
 */
package com.sydalix.vrplayer.view.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.sdk.bean.Media;
import com.sydalix.vrplayer.R;
import com.sydalix.vrplayer.model.bean.Video;
import com.sydalix.vrplayer.util.UtilTool;
import com.sydalix.vrplayer.view.refreshrecyclerview.adapter.BaseViewHolder;

public class VideoHolder extends BaseViewHolder<Video> {
  private ImageView mVideoImage;
  private TextView mVideoTitle;
  private TextView mVideoIntro;
  private TextView mVideoTag;
  private ImageView mObsidianIcon;

  public VideoHolder(ViewGroup parent) {
    super(parent, R.layout.layout_video_item);
  }

  public void setData(Video value) {
    super.setData(value);
    displayImage(value.getThumbnail(), mVideoImage);
    mVideoTitle.setText(value.getTitle());
    mVideoIntro.setText(value.getIntro());
    // Each branch sets the visibility, so a reused row never keeps the icon from an earlier Video;
    // INVISIBLE keeps its space.
    if (value.getObsidianFlag() == 1) {
      mObsidianIcon.setVisibility(View.VISIBLE);
    } else {
      mObsidianIcon.setVisibility(View.INVISIBLE);
    }
    if (value.getFastTag() == Media.FAST_8K_MODE) {
      mVideoTag.setText(UtilTool.getStringById(R.string.fast_8k));
      mVideoTag.setVisibility(View.VISIBLE);
      value.setFastTag(Media.FAST_8K_MODE);
    } else if (value.getFastTag() == Media.FAST_4K_MODE) {
      mVideoTag.setText(UtilTool.getStringById(R.string.fast_4k));
      mVideoTag.setVisibility(View.VISIBLE);
      value.setFastTag(Media.FAST_4K_MODE);
    } else {
      // A fast tag equal to neither constant is rewritten to Media.NORMAL_MODE in the Video
      // itself, so later readers see one of three values; the branches above write back the value
      // they matched, leaving it unchanged.
      value.setFastTag(Media.NORMAL_MODE);
      mVideoTag.setVisibility(View.INVISIBLE);
    }
  }

  @Override public void onInitializeView() {
    super.onInitializeView();
    mVideoImage = (ImageView) findViewById(R.id.vedio_image);
    mVideoTitle = (TextView) findViewById(R.id.vedio_title);
    mVideoIntro = (TextView) findViewById(R.id.vedio_intro);
    mVideoTag = (TextView) findViewById(R.id.video_tag);
    mObsidianIcon = (ImageView) findViewById(R.id.obsidian_icon);
  }
}
