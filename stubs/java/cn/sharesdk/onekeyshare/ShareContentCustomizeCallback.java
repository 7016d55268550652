// Stand-in for ShareSDK's one-key share hook (cn.sharesdk.onekeyshare.ShareContentCustomizeCallback): edits a
// platform's params before they are shared.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
