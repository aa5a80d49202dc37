/*
 * Holds the AdMob ad unit ids the app requests, one per enum constant.
 */
package com.bralerix.plugin.ad;

public class AdConstants {

    /**
     * The app's ad units; AdManager takes a unit by its ordinal.
     */
    public enum AdUnit {
        /**
         * AdManager maps an int to a unit with values()[ordinal], so Banner_main is 0 and
         * Native_Detail_Default is 5; inserting or reordering constants changes which id every
         * caller gets.
         */
        Banner_main("ca-app-pub-0000000000000000/1000000001"),
        Native_Apply("ca-app-pub-0000000000000000/1000000002"),
        Native_Apply_Default("ca-app-pub-0000000000000000/1000000003"),
        Ins_active("ca-app-pub-0000000000000000/1000000004"),
        Native_Detail("ca-app-pub-0000000000000000/1000000005"),
        Native_Detail_Default("ca-app-pub-0000000000000000/1000000006");

        private final String mId;

        AdUnit(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }
    }
}
