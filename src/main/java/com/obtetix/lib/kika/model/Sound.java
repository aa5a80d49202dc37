package com.obtetix.lib.kika.model;

import android.os.Parcel;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * One keyboard sound of a "sound_list". It carries the fields of Item under the same JSON keys.
 */
@JsonObject
public class Sound extends Item {

    public Sound() {
    }

    protected Sound(Parcel in) {
        super(in);
    }

    public static final Creator<Sound> CREATOR = new Creator<Sound>() {
        @Override
        public Sound createFromParcel(Parcel source) {
            return new Sound(source);
        }

        @Override
        public Sound[] newArray(int size) {
            return new Sound[size];
        }
    };
}
