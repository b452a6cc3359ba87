package com.my.peiyin.bl.bizinterface.model;

/**
 * 首页横幅的应答（请求 1049），整体交给 BannerFetcher 的回调。
 */
public class BannerItems {
}
