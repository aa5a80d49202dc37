package com.obtetix.lib.kika.model;

import android.os.Parcel;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A locker: the fields of Item plus its icon and preview image. The Parcel form is Item's, then
 * icon and preview.
 */
@JsonObject
public class Locker extends Item {

    @JsonField
    public String icon;
    @JsonField
    public String preview;

    public Locker() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.icon);
        dest.writeString(this.preview);
    }

    protected Locker(Parcel in) {
        super(in);
        this.icon = in.readString();
        this.preview = in.readString();
    }

    public static final Creator<Locker> CREATOR = new Creator<Locker>() {
        @Override
        public Locker createFromParcel(Parcel source) {
            return new Locker(source);
        }

        @Override
        public Locker[] newArray(int size) {
            return new Locker[size];
        }
    };
}
