/*
 * Holds a layout_list array of LayoutItem entries plus a name, read from JSON only; unlike its
 * elements, it has no Parcel support.
 */
package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class LayoutList {

    @JsonField(name = "layout_list")
    public List<LayoutItem> layoutList;
    @JsonField
    public String name;
}
