/*
 * Round-trips the Parcelable models through an Android Parcel and compares values before and
 * after, mostly by toString, so a write and a read that disagree show up. roundTrip writes,
 * rewinds, reads through the CREATOR and recycles the parcel; fill gives each Item field a
 * distinct tagged value so two swapped fields cannot pass.
 */
package com.obtetix.lib.kika.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralerix.plugin.utils.model.RecommendData;
import com.obtetix.lib.kika.request.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    /**
     * Writes the value, rewinds, reads a new object back through the creator, then returns the
     * parcel to the pool.
     */
    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // After writing, the position sits at the end; without the rewind the read would not start
        // at the written data.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /**
     * With tag "a" the fields become "aimg", "aurl", "adesc" and so on, so each field and each
     * item has its own value.
     */
    private static <T extends Item> T fill(T item, String tag) {
        item.image = tag + "img";
        item.url = tag + "url";
        item.description = tag + "desc";
        item.downloadUrl = tag + "dl";
        item.key = tag + "key";
        item.name = tag + "name";
        item.pkgName = tag + "pkg";
        return item;
    }

    @Test
    public void itemsAndLayoutsKeepEveryField() {
        Item item = fill(new Item(), "a");
        // toString output is compared, so the check covers the fields toString prints.
        assertEquals(item.toString(), roundTrip(item, Item.CREATOR).toString());

        LayoutItem layout = new LayoutItem();
        layout.type = 3;
        layout.title = "t";
        layout.key = "k";
        layout.background = "bg";
        layout.url = "u";
        layout.prefer = 7;
        // Two differently tagged items check that a nested list keeps its length and order.
        layout.items = Arrays.asList(item, fill(new Item(), "b"));
        assertEquals(layout.toString(), roundTrip(layout, LayoutItem.CREATOR).toString());

        Theme theme = fill(new Theme(), "t");
        theme.preview = "preview";
        theme.author = new Designer();
        theme.author.name = "Ann";
        theme.author.icon = "ann.png";
        ThemeList themes = new ThemeList();
        themes.themeList = Collections.singletonList(theme);
        // The theme goes through its ThemeList container, so the list's writing and reading are
        // covered too.
        Theme themeCopy = roundTrip(themes, ThemeList.CREATOR).themeList.get(0);
        // preview and the author's name and icon are appended to the comparison, as they are
        // checked beyond toString.
        assertEquals(theme.toString() + "preview Ann ann.png", themeCopy.toString() + themeCopy.preview + " "
                + themeCopy.author.name + " " + themeCopy.author.icon);

        // A list that was never set comes back null.
        assertNull(roundTrip(new RecommendList(), RecommendList.CREATOR).recommendList);
    }

    @Test
    public void recommendDataKeepsItsFieldsAndDataType() {
        RecommendData data = new RecommendData();
        data.id = 1;
        data.priority = 2;
        data.type = 3;
        data.key = "k";
        data.name = "n";
        data.description = "d";
        data.icon = "i";
        data.url = "u";
        data.pkgName = "p";
        data.image = "img";
        data.downloadUrl = "dl";
        data.detailIcon = "di";
        data.setDataType(RequestManager.RequestType.LOCKER);
        // Named in full because this package has its own RecommendList model.
        com.bralerix.plugin.utils.model.RecommendList list = new com.bralerix.plugin.utils.model.RecommendList();
        list.recommendList = Collections.singletonList(data);
        RecommendData copy = roundTrip(list, com.bralerix.plugin.utils.model.RecommendList.CREATOR).recommendList.get(0);
        assertEquals(data.toString(), copy.toString());
        // The data type is checked on its own, besides the fields in toString.
        assertEquals(RequestManager.RequestType.LOCKER, copy.getDataType());
    }
}
