package com.obtetix.lib.kika.model;

import android.os.Parcel;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A keyboard theme: the fields of Item plus its icon, preview image and author. The Parcel form
 * is Item's, then icon, preview and author.
 */
@JsonObject
public class Theme extends Item {

    @JsonField
    public String icon;
    @JsonField
    public String preview;
    @JsonField
    public Designer author;

    public Theme() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.icon);
        dest.writeString(this.preview);
        dest.writeParcelable(this.author, flags);
    }

    protected Theme(Parcel in) {
        super(in);
        this.icon = in.readString();
        this.preview = in.readString();
        this.author = in.readParcelable(Designer.class.getClassLoader());
    }

    public static final Creator<Theme> CREATOR = new Creator<Theme>() {
        @Override
        public Theme createFromParcel(Parcel source) {
            return new Theme(source);
        }

        @Override
        public Theme[] newArray(int size) {
            return new Theme[size];
        }
    };
}
