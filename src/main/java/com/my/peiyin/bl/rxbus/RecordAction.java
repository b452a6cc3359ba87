/*
 * Command sent on the RECORD tag to RecordService: action is START, NEXT or STOP, and value is
 * read only for NEXT, where it becomes the new segment index.
 */
package com.my.peiyin.bl.rxbus;

public class RecordAction {
    public static final int START = 1;
    public static final int STOP = 3;
    public static final int NEXT = 2;
    private int action;

    public void setAction(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    private int value;

    public RecordAction(int action, int value) {
        this.action = action;
        this.value = value;
    }
}
