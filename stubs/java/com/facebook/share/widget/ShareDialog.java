// Stand-in for Facebook's share dialog (com.facebook.share.widget.ShareDialog): shows the link's title and URL;
// nothing is posted.
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    public static void show(Activity activity, ShareLinkContent content) {
        new AlertDialog.Builder(activity)
                .setTitle(content.getContentTitle())
                .setMessage(String.valueOf(content.getContentUrl()))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
