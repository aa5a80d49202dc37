/*
 * Wraps the sound_list array of Sound entries read from JSON and makes the whole list Parcelable.
 * Its single field is what both the JSON mapping and the parcel round trip carry.
 */
package com.obtetix.lib.kika.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class SoundList implements Parcelable {

    /**
     * Stays null until JSON parsing or the Parcel constructor fills it.
     */
    @JsonField(name = "sound_list")
    public List<Sound> soundList;

    public SoundList() {
    }

    @Override
    public String toString() {
        return "SoundList{" +
                "soundList=" + soundList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a count followed by each Sound's parcel data, or -1 for a null list.
        dest.writeTypedList(this.soundList);
    }

    protected SoundList(Parcel in) {
        // Rebuilds each entry through Sound.CREATOR and returns null when -1 was written.
        this.soundList = in.createTypedArrayList(Sound.CREATOR);
    }

    public static final Creator<SoundList> CREATOR = new Creator<SoundList>() {
        @Override
        public SoundList createFromParcel(Parcel source) {
            return new SoundList(source);
        }

        @Override
        public SoundList[] newArray(int size) {
            return new SoundList[size];
        }
    };
}
