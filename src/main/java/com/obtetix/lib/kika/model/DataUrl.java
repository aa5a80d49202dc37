/*
 * Model that wraps a data string; its hash is the string's hash, or zero when null.
 */
package com.obtetix.lib.kika.model;

public class DataUrl {

    private String mData;

    public String getData() {
        return mData;
    }

    @Override
    public int hashCode() {
        return mData != null ? mData.hashCode() : 0;
    }
}
