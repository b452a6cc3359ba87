package com.my.widget.wheelview;

/**
 * Hears a WheelView's current item change, while it scrolls and when set from code.
 */
public interface IdKeys {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
