/*
 * Holds a title and four quality-keyed URL strings (360, 480, 720, 1080) and lets Android pass
 * them between components as a Parcel. writeToParcel writes title, url360, url480, url720, url1080
 * in that order, and the Parcel constructor reads them back in the same order. CREATOR is the hook
 * Android calls to rebuild instances and arrays.
 */
package com.ralledor.maxis7567.filmjazab.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaFiles implements Parcelable {

    /**
     * The fields start as empty strings, so a no-argument instance reports "" for any quality
     * never set; the five-argument constructor and the setters can still store null.
     */
    private String title = "";
    private String url360 = "";
    private String url480 = "";
    private String url720 = "";
    private String url1080 = "";

    public MediaFiles() {
    }

    /**
     * The reads must follow the write order in writeToParcel exactly; a mismatch silently shifts
     * values into the wrong fields.
     */
    protected MediaFiles(Parcel in) {
        title = in.readString();
        url360 = in.readString();
        url480 = in.readString();
        url720 = in.readString();
        url1080 = in.readString();
    }

    public static final Creator<MediaFiles> CREATOR = new Creator<MediaFiles>() {
        @Override
        public MediaFiles createFromParcel(Parcel in) {
            return new MediaFiles(in);
        }

        @Override
        public MediaFiles[] newArray(int size) {
            return new MediaFiles[size];
        }
    };

    public MediaFiles(String title, String url360, String url480, String url720, String url1080) {
        this.title = title;
        this.url360 = url360;
        this.url480 = url480;
        this.url720 = url720;
        this.url1080 = url1080;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl360() {
        return url360;
    }

    public void setUrl360(String url360) {
        this.url360 = url360;
    }

    public String getUrl480() {
        return url480;
    }

    public void setUrl480(String url480) {
        this.url480 = url480;
    }

    public String getUrl720() {
        return url720;
    }

    public void setUrl720(String url720) {
        this.url720 = url720;
    }

    public String getUrl1080() {
        return url1080;
    }

    public void setUrl1080(String url1080) {
        this.url1080 = url1080;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors need special
        // marshalling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url360);
        dest.writeString(url480);
        dest.writeString(url720);
        dest.writeString(url1080);
    }
}
