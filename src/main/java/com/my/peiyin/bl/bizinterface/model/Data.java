/*
 * Holds the answer's product list as ChargeInfo items, under the key product.
 */
package com.my.peiyin.bl.bizinterface.model;

import java.util.List;

/**
 * 商品列表的应答。
 */
public class Data {
    public List<ChargeInfo> product;
}
