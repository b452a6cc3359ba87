/*
 * Abstract callback that receives a refresh type as a string.
 */
package com.my.peiyin.logic.refresh;

public abstract class RefreshListener {

    public abstract void onRefresh(String type);

}
