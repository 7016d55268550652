package com.sydalix.vrplayer.view.refreshrecyclerview.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydalix.vrplayer.util.FileManager;

/**
 * A row inflated from layoutId. A click on the row calls onItemViewClick with the row's data.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    private T mData;

    public BaseViewHolder(ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemViewClick(mData);
            }
        });
    }

    public void onInitializeView() {
    }

    public void setData(T data) {
        mData = data;
    }

    protected View findViewById(int id) {
        return itemView.findViewById(id);
    }

    protected void displayImage(String url, final ImageView imageView) {
        // A recycled row takes only the image of the url it was last bound to.
        imageView.setTag(url);
        FileManager.getInstance().loadRemoteImage(url, new FileManager.OnImageLoadedListener() {
            @Override
            public void onImageLoaded(String imageUrl, Bitmap bitmap) {
                if (TextUtils.equals(imageUrl, (String) imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    public void onItemViewClick(T data) {
    }
}
