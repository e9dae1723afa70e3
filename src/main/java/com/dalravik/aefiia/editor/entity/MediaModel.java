/*
 * Carries one media item between screens as a Parcelable: its path, name, kind flag, display and
 * millisecond durations, and pixel size. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, and CREATOR rebuilds items through that constructor. A new
 * field must therefore be added at the same position in both methods.
 */
package com.dalravik.aefiia.editor.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture, audio or video of the device; flag tells which.
 */
public class MediaModel implements Parcelable {
    /**
     * The kind values that MediaUtils sets per query and the recording screen sets for its audio:
     * 0 for pictures, 1 for audio, 2 for video.
     */
    public static final int FLAG_PICTURE = 0;
    public static final int FLAG_AUDIO = 1;
    public static final int FLAG_VIDEO = 2;

    private String path;
    private String name;
    private int flag;
    /**
     * Duration as shown on a list item, such as 00:15.
     */
    private String duration;
    /**
     * Duration in milliseconds.
     */
    private long durationV;
    /**
     * Pixel size, as read from the media store's width and height columns.
     */
    private int width;
    private int height;

    public MediaModel() {
    }

    /**
     * Reads path, name, flag, duration, durationV, width and height, matching the order of
     * writeToParcel. Any mismatch would shift every later value into the wrong field.
     */
    protected MediaModel(Parcel in) {
        path = in.readString();
        name = in.readString();
        flag = in.readInt();
        duration = in.readString();
        durationV = in.readLong();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeInt(flag);
        dest.writeString(duration);
        dest.writeLong(durationV);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getDurationV() {
        return durationV;
    }

    public void setDurationV(long durationV) {
        this.durationV = durationV;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
