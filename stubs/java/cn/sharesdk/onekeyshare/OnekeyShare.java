// Stand-in for ShareSDK's one-key share sheet (cn.sharesdk.onekeyshare.OnekeyShare): a dialog, titled with the
// link shared, listing the custom logos and one platform, "SinaWeibo". Picking the platform passes the params
// through the customize callback and reports completion to the listener (nothing is sent); picking a logo runs
// its click listener.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

    private static final int ACTION_SHARE = 9;
    private static final String[] PLATFORMS = {"SinaWeibo"};

    private final Platform.ShareParams mParams = new Platform.ShareParams();
    private final HashSet<String> mHidden = new HashSet<>();
    private final ArrayList<String> mLogoLabels = new ArrayList<>();
    private final ArrayList<View.OnClickListener> mLogoListeners = new ArrayList<>();
    private PlatformActionListener mCallback;
    private ShareContentCustomizeCallback mCustomizeCallback;

    /** No sign-in happens here, so there is nothing to disable. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        mParams.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        mParams.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        mParams.setText(text);
    }

    public void setUrl(String url) {
        mParams.setUrl(url);
    }

    public void setImageUrl(String imageUrl) {
        mParams.setImageUrl(imageUrl);
    }

    public void addHiddenPlatform(String name) {
        mHidden.add(name);
    }

    /** The logo is listed by its label. */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        mLogoLabels.add(label);
        mLogoListeners.add(listener);
    }

    public void setCallback(PlatformActionListener callback) {
        mCallback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        mCustomizeCallback = callback;
    }

    public void show(Context context) {
        final ArrayList<String> items = new ArrayList<>(mLogoLabels);
        for (String name : PLATFORMS) {
            if (!mHidden.contains(name)) {
                items.add(name);
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(mParams.titleUrl)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which < mLogoListeners.size()) {
                            mLogoListeners.get(which).onClick(((AlertDialog) dialog).getListView());
                        } else {
                            share(new Platform(items.get(which)));
                        }
                    }
                })
                .show();
    }

    private void share(Platform platform) {
        if (mCustomizeCallback != null) {
            mCustomizeCallback.onShare(platform, mParams);
        }
        if (mCallback != null) {
            mCallback.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
        }
    }
}
