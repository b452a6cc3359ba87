/*
 * Fields are public and also have getters but no setters. Money amounts stay strings that callers
 * must parse, and productType decides whether quantity counts months or coins.
 */
package com.my.peiyin.bl.bizinterface.model;

import java.io.Serializable;

/**
 * 一个可购买的商品（会员、金币）。
 */
public class ChargeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String productId;
    public String title;
    public String price;
    public String promotionPrice;
    /** 数量：会员为月数，金币为个数 */
    public String quantity;
    /** 1 金币，2 会员，3 超级会员 */
    public String productType;
    public String version;

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public String getQuantity() {
        // Returns the raw text; for example, with productType "2", a quantity of "12" means twelve
        // months.
        return quantity;
    }

    public String getProductType() {
        return productType;
    }

    public String getVersion() {
        return version;
    }
}
