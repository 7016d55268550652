/*
 * Keeps the current page of media, the page counts and a VR-mode flag in protected fields.
 * Subclasses fill these fields when requestPage loads a page, and other code reads them through
 * the getters. The class also shows a two-button dialog that passes the user's choice on to a
 * listener.
 */
package com.sydalix.vrplayer.presenter.fragmentpresenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sydalix.sdk.bean.Media;
import com.sydalix.vrplayer.R;

import java.util.List;

/**
 * List state shared by the resource presenters and read by VRActivityPresenter. Page numbers are
 * 0-based.
 */
public abstract class BasePresenter {

	/**
	 * Null until a subclass has loaded a page.
	 */
	protected List<Media> mMediaList = null;
	protected int mCurPageNumber = 0;
	/**
	 * Zero until a page has been loaded; subclasses set it.
	 */
	protected int mTotalPageNum = 0;
	protected int mTotalItemCount = 0;
	/**
	 * Only ever switched on here: setmVRMode sets it to true and nothing in this class clears it.
	 */
	protected boolean mVRMode = false;

	public interface IDialogCliclListener {
		void onPositiveButtonClicked();

		void onNegativeButtonClicked();
	}

	public void setmVRMode() {
		mVRMode = true;
	}

	public List<Media> getmMediaList() {
		return mMediaList;
	}

	public int getmTotalPageNum() {
		return mTotalPageNum;
	}

	public int getCurPageNumber() {
		return mCurPageNumber;
	}

	/**
	 * Subclasses fetch the given page and update the list and count fields.
	 */
	public abstract void requestPage(int pageNumber);

	/**
	 * The notice shown before playing on mobile data.
	 */
	public void showNoticeDialog(Context context, final IDialogCliclListener listener) {
		// The listener must not be null, since each button calls it. Closing the dialog with the
		// back key calls neither callback.
		new AlertDialog.Builder(context)
				.setMessage(R.string.mobile_data_notice)
				.setPositiveButton(R.string.mobile_data_continue, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onPositiveButtonClicked();
					}
				})
				.setNegativeButton(R.string.mobile_data_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onNegativeButtonClicked();
					}
				})
				.show();
	}
}
