// Stand-in for the outside album screen library (not rebuilt).
package com.jd.lib.unification.album.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** One photo or video of the album. */
public class LocalMedia implements Parcelable, Serializable {
    private String path;
    private boolean picked;
    private boolean checked;

    public LocalMedia() {
    }

    protected LocalMedia(Parcel in) {
        path = in.readString();
        picked = in.readInt() == 1;
        checked = in.readInt() == 1;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPicked(boolean picked) {
        this.picked = picked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(picked ? 1 : 0);
        dest.writeInt(checked ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            return new LocalMedia(in);
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };
}
