// Stand-in for Facebook's profile picture view (com.facebook.login.widget.ProfilePictureView): only its log tag.
package com.facebook.login.widget;

public class ProfilePictureView {

    public static final String TAG = "ProfilePictureView";
}
