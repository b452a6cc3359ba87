// Stand-in for FlycoTabLayout's com.flyco.tablayout.listener.OnTabSelectListener (library not served).
package com.flyco.tablayout.listener;

/** Hears a tab strip: a tap on another tab, or on the tab already selected. */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
