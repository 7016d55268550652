/*
 * Parcelable media descriptor holding a type, a fast-tag mode, URLs, text and an id, so a Media
 * can be passed between Android components. writeToParcel and the Parcel constructor must handle
 * the fields in the same order.
 */
package com.sydalix.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Media implements Parcelable{
    public static final int MEDIA_TYPE_LOCAL = 3;
    public static final int MEDIA_TYPE_VIDEO = 0;
    public static final int MEDIA_TYPE_PHOTO = 1;
    public static final int MEDIA_TYPE_LIVE  = 2;

    public static final int NORMAL_MODE  = 0;
    public static final int FAST_4K_MODE = 1;
    public static final int FAST_8K_MODE = 2;

    public int mType = MEDIA_TYPE_VIDEO;  //0 video  1 photo 2 live

    public int mFastTagMode = NORMAL_MODE;

    public String mUrl;
    public String mThumbnail;
    public String mTittle;
    public String mDescription;
    public String mWarping;
    public int id=0;

    /**
     * Parcelable needs this to rebuild instances; it delegates to the Parcel constructor.
     */
    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order is type, url, thumbnail, title, description, warping, id, then fast-tag mode;
        // reading in any other order shifts values into the wrong fields.
        parcel.writeInt(mType);
        parcel.writeString(mUrl);
        parcel.writeString(mThumbnail);
        parcel.writeString(mTittle);
        parcel.writeString(mDescription);
        parcel.writeString(mWarping);
        parcel.writeInt(id);
        parcel.writeInt(mFastTagMode);
    }

    protected Media(Parcel in) {
        mType = in.readInt();
        mUrl = in.readString();
        mThumbnail =  in.readString();
        mTittle = in.readString();
        mDescription = in.readString();
        mWarping = in.readString();
        id = in.readInt();
        mFastTagMode = in.readInt();
    }

    /**
     * Leaves every field at its declared default: video type, normal mode, id 0 and null strings.
     */
    public Media() {

    }
}
