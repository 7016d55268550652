// Stand-in for Facebook's link share content (com.facebook.share.model.ShareLinkContent): the link's title and URL.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {

    private final Uri mContentUrl;
    private final String mContentTitle;

    private ShareLinkContent(Builder builder) {
        mContentUrl = builder.mContentUrl;
        mContentTitle = builder.mContentTitle;
    }

    public Uri getContentUrl() {
        return mContentUrl;
    }

    public String getContentTitle() {
        return mContentTitle;
    }

    /** The description and image are accepted and not shown. */
    public static class Builder {
        private Uri mContentUrl;
        private String mContentTitle;

        public Builder setContentUrl(Uri contentUrl) {
            mContentUrl = contentUrl;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            mContentTitle = contentTitle;
            return this;
        }

        /**
         * This and setImageUrl drop their argument in this stub, while Facebook's builder keeps
         * them for getContentDescription and getImageUrl.
         */
        public Builder setContentDescription(String contentDescription) {
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
