package com.obtetix.lib.kika.model;

import android.os.Parcel;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A font: the fields of Item plus its icon and the larger icon of the detail screen
 * ("detail_icon"). The Parcel form is Item's, then icon and detailIcon.
 */
@JsonObject
public class FlipFont extends Item {

    @JsonField
    public String icon;
    @JsonField(name = "detail_icon")
    public String detailIcon;

    public FlipFont() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.icon);
        dest.writeString(this.detailIcon);
    }

    protected FlipFont(Parcel in) {
        super(in);
        this.icon = in.readString();
        this.detailIcon = in.readString();
    }

    public static final Creator<FlipFont> CREATOR = new Creator<FlipFont>() {
        @Override
        public FlipFont createFromParcel(Parcel source) {
            return new FlipFont(source);
        }

        @Override
        public FlipFont[] newArray(int size) {
            return new FlipFont[size];
        }
    };
}
