package com.my.peiyin.bl.bizinterface.model;

/**
 * 云端作品的一项，随 BusEvent 传递。
 */
public class CloudDetails {
}
