/*
 * Parcelable bean for a gray release. writeToParcel and the Parcel constructor use the same field
 * order, with joined stored as one byte, so a new field must be added to both in the same
 * position. Outside parceling, only joined can change after creation, through setJoined.
 */
package com.liulishuo.canary.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gray release offered to this app version: the new version, where to download it and its MD5,
 * and whether this user has joined it. id 0 means no release is offered.
 */
public class Canary implements Parcelable {
    private long id;
    private int versionCode;
    private String versionName;
    private String url;
    private String md5;
    private String title;
    private String description;
    private boolean joined;

    public long getId() {
        return id;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public boolean isOffered() {
        // Offered means any non-zero id, negative ids included.
        return id != 0;
    }

    protected Canary(Parcel in) {
        id = in.readLong();
        versionCode = in.readInt();
        versionName = in.readString();
        url = in.readString();
        md5 = in.readString();
        title = in.readString();
        description = in.readString();
        // Any non-zero byte reads as joined, while writeToParcel only writes 1 or 0.
        joined = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeString(url);
        dest.writeString(md5);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeByte(joined ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract finds this public static CREATOR by name. It rebuilds a Canary
     * through the Parcel constructor and makes arrays for typed-array reads.
     */
    public static final Creator<Canary> CREATOR = new Creator<Canary>() {
        @Override
        public Canary createFromParcel(Parcel in) {
            return new Canary(in);
        }

        @Override
        public Canary[] newArray(int size) {
            return new Canary[size];
        }
    };
}
