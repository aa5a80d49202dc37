/*
 * Shared mutable swipe-card settings; each starts at zero until assigned.
 */
package com.bralerix.plugin.view.swipecard;

public class CardConfig {
    public static float SCALE_GAP;

    public static int TRANS_Y_GAP;

    public static int MAX_SHOW_COUNT;
}
