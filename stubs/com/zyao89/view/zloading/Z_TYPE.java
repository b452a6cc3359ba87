// Stand-in for com.zyao89.view.zloading.Z_TYPE (zyao89/ZLoading, not served here): the loading
// animation styles the app selects.
package com.zyao89.view.zloading;

public enum Z_TYPE {
    CIRCLE_CLOCK
}
