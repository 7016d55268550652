/*
 * Abstract callback receiving the clicked item, typed by the list's element type.
 */
package com.sydalix.vrplayer.view.refreshrecyclerview.adapter;

public abstract class ItemClickCallBack<T> {
    public abstract void onItemClick(T t);
}
