/*
 * Maps a resource type code to its presenter: 0 play list, 1 photos, 2 live, 3 local videos. Each
 * presenter starts loading in its constructor.
 */
package com.sydalix.vrplayer.presenter.fragmentpresenter;

import android.content.Context;

import com.sydalix.vrplayer.view.viewcallback.fragmentview.ResourcesView;

public class ResourcePresenterFactory {

	public static BasePresenter getResourcePresenter(Context context, ResourcesView IView, int ResType) {
		BasePresenter Presenter = null;
		switch (ResType) {
		case 0:
			Presenter = new PlayListPresenter(context, IView);
			break;
		case 1:
			Presenter = new PhotoPresenter(context, IView);
			break;
		case 2:
			Presenter = new LivePresenter(context, IView);
			break;
		case 3:
			Presenter = new LocalVideoPresenter(context, IView);
			break;

		// Any other code returns null, so callers must check the result.
		default:
			break;
		}
		return Presenter;
	}
}
