package com.ds.voicechat.utils.glide;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.previewlibrary.enitity.IThumbViewInfo;

/**
 * One picture of the preview gallery, by its URL.
 */
public class ImageGalleryModel implements IThumbViewInfo {

    private final String url;

    public ImageGalleryModel(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Rect getBounds() {
        return null;
    }

    @Override
    public String getVideoUrl() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    public static final Parcelable.Creator<ImageGalleryModel> CREATOR = new Parcelable.Creator<ImageGalleryModel>() {
        @Override
        public ImageGalleryModel createFromParcel(Parcel source) {
            return new ImageGalleryModel(source.readString());
        }

        @Override
        public ImageGalleryModel[] newArray(int size) {
            return new ImageGalleryModel[size];
        }
    };
}
