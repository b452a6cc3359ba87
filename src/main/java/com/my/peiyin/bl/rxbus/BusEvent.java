/*
 * Generic event posted through RxBus: the string tag names the kind of event, and the payload
 * travels in the typed data field or in one of the fixed-type slots (MP3 info, TTS data, coupon
 * info, cloud lists), alongside message, label and status. A sender fills only the fields that
 * event needs; the rest stay null or zero.
 */
package com.my.peiyin.bl.rxbus;

import com.my.peiyin.bl.bizinterface.model.CloudDetails;
import com.my.peiyin.bl.bizinterface.model.CouponInfos;
import com.my.peiyin.bl.bizinterface.model.Mp3Info;
import com.my.peiyin.bl.db.TTSData;

import java.util.List;

public class BusEvent<T> {
    public String tag;
    private T data;
    private String message;
    public String label;
    /**
     * Separate from cloudDetails: setCloudList and setCloudDetails write different fields, so a
     * reader must call the getter that matches the setter the sender used.
     */
    private List<CloudDetails> cloudList;

    public BusEvent(String tag) {
        this.tag = tag;
    }

    public void setCloudList(List<CloudDetails> cloudList) {
        this.cloudList = cloudList;
    }

    public Mp3Info getMp3Info() {
        return mp3Info;
    }

    public void setTtsData(TTSData ttsData) {
        this.ttsData = ttsData;
    }

    private TTSData ttsData;

    public CouponInfos getCouponInfos() {
        return couponInfos;
    }

    public List<CloudDetails> getCloudList() {
        return cloudList;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public TTSData getTtsData() {
        return ttsData;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setCouponInfos(CouponInfos couponInfos) {
        this.couponInfos = couponInfos;
    }

    public void setCloudDetails(List<CloudDetails> cloudDetails) {
        this.cloudDetails = cloudDetails;
    }

    private CouponInfos couponInfos;
    private List<CloudDetails> cloudDetails;

    public void setMp3Info(Mp3Info mp3Info) {
        this.mp3Info = mp3Info;
    }

    Mp3Info mp3Info;

    public void setMessage(String message) {
        this.message = message;
    }

    public List<CloudDetails> getCloudDetails() {
        return cloudDetails;
    }

    public int status;
}
