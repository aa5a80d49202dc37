/*
 * Wraps the theme_list array of Theme entries read from JSON and makes the whole list Parcelable.
 * Its single field is what both the JSON mapping and the parcel round trip carry.
 */
package com.obtetix.lib.kika.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class ThemeList implements Parcelable {

    /**
     * Stays null until JSON parsing or the Parcel constructor fills it.
     */
    @JsonField(name = "theme_list")
    public List<Theme> themeList;

    public ThemeList() {
    }

    @Override
    public String toString() {
        return "ThemeList{" +
                "themeList=" + themeList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a count followed by each Theme's parcel data, or -1 for a null list.
        dest.writeTypedList(this.themeList);
    }

    protected ThemeList(Parcel in) {
        // Rebuilds each entry through Theme.CREATOR and returns null when -1 was written.
        this.themeList = in.createTypedArrayList(Theme.CREATOR);
    }

    public static final Creator<ThemeList> CREATOR = new Creator<ThemeList>() {
        @Override
        public ThemeList createFromParcel(Parcel source) {
            return new ThemeList(source);
        }

        @Override
        public ThemeList[] newArray(int size) {
            return new ThemeList[size];
        }
    };
}
