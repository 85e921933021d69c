package com.wooplr.spotlight.utils;

/**
 * Stands in for Spotlight's SpotlightListener: told the usage id when the user dismisses a
 * spotlight.
 */
public interface SpotlightListener {
    void onUserClicked(String usageId);
}
