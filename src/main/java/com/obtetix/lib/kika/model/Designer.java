/*
 * Carries a theme author's name and icon between JSON, through LoganSquare's annotated public
 * fields, and Parcels, through writeToParcel and the Parcel constructor.
 */
package com.obtetix.lib.kika.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The author of a theme: a name and an avatar url.
 */
@JsonObject
public class Designer implements Parcelable {

    @JsonField
    public String name;
    @JsonField
    public String icon;

    public Designer() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these back in the same order, name then icon, so a field
        // added here must be read there at the same place.
        dest.writeString(this.name);
        dest.writeString(this.icon);
    }

    protected Designer(Parcel in) {
        this.name = in.readString();
        this.icon = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name when unparcelling, for example when Theme reads
     * its author with readParcelable.
     */
    public static final Creator<Designer> CREATOR = new Creator<Designer>() {
        @Override
        public Designer createFromParcel(Parcel source) {
            return new Designer(source);
        }

        @Override
        public Designer[] newArray(int size) {
            return new Designer[size];
        }
    };
}
