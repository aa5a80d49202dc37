package com.obtetix.lib.kika.model;

import android.os.Parcel;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * One entry of a recommendation list. It carries the fields of Item under the same JSON keys.
 */
@JsonObject
public class Recommend extends Item {

    public Recommend() {
    }

    protected Recommend(Parcel in) {
        super(in);
    }

    public static final Creator<Recommend> CREATOR = new Creator<Recommend>() {
        @Override
        public Recommend createFromParcel(Parcel source) {
            return new Recommend(source);
        }

        @Override
        public Recommend[] newArray(int size) {
            return new Recommend[size];
        }
    };
}
