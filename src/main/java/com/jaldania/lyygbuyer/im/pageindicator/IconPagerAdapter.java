package com.jaldania.lyygbuyer.im.pageindicator;

public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Total number of icons this adapter exposes to an indicator.
     */
    int getIconCount();
}
