/*
 * Holds a picked file's path and its duration as a Parcelable. writeToParcel writes the path and
 * then the duration; the Parcel constructor reads them back in that same order, and CREATOR uses
 * it to rebuild the object on the receiving side.
 */
package com.torbeto.dianniu.video;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A media file picked on the device: its path and its duration in milliseconds. Handed to
 * SendVideoActivity as the Parcelable extra "LocalMedia".
 */
public class LocalMedia implements Parcelable {
    private String path;
    private long duration;

    public LocalMedia(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }

    /**
     * The reads must keep writeToParcel's order; otherwise the long would be read from the
     * string's bytes.
     */
    protected LocalMedia(Parcel in) {
        this.path = in.readString();
        this.duration = in.readLong();
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(duration);
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel source) {
            return new LocalMedia(source);
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };
}
