package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The envelope of every server answer; the payload is under "data".
 */
@JsonObject
public class ResultData<T> {

    @JsonField
    public T data;
}
