// Stand-in for ShareSDK's platform (cn.sharesdk.framework.Platform): a named share target and the params shared.
package cn.sharesdk.framework;

public class Platform {

    private final String mName;

    public Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public static class ShareParams {
        public String title;
        public String titleUrl;
        public String text;
        public String url;
        public String imageUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
