/*
 * Gives every item in a RecyclerView the same left, top, right and bottom offsets, in pixels.
 */
package com.sydalix.vrplayer.view.refreshrecyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the same space, in pixels, around every item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;

    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offsets apply to each item, so neighbours in a vertical list end up bottom plus top
        // apart.
        outRect.set(mLeft, mTop, mRight, mBottom);
    }
}
