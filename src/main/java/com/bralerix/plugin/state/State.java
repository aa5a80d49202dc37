package com.bralerix.plugin.state;

/**
 * An action under way on the main screen, told when the ad that belongs to it has shown.
 */
public interface State {
    void onAdShown();
}
