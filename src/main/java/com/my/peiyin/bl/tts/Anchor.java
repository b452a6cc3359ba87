/*
 * Wraps an AnchorDetail together with an optional drawable resource id. Queries on gender,
 * language and type read through to the nested anchor record, and a static helper turns a language
 * code into its Chinese label.
 */
package com.my.peiyin.bl.tts;

import com.my.peiyin.R;
import com.my.peiyin.bl.bizinterface.model.AnchorDetail;

/**
 * 主播实体
 */
public class Anchor {
    /**
     * The tag prefixes below are public string constants that this class does not use itself.
     */
    private static final String TAG = "Anchor";
    private static final String MAN = "1";
    private AnchorDetail mDetail;
    // -1 表示未设置头像
    private int mIcon = -1;
    public static final String SBCTAG = "sbc_";
    public static final String XZSTAG = "xzs_";
    public static final String YZSTAG = "yzs_";

    public static final String TXTAG = "tx_";
    public static final String SOFTTAG = "soft_";
    public static final String BDTAG = "bd_";
    public static final String ALITAG = "al_";
    public static final String ALLONGITAG = "als_";

    public static final String ZH = "ZH";
    public static  final String ZH_CHAR="普通话";
    public static final String ZH_EN = "ZH_EN";
    public static  final String ZH_EN_CHAR="中英双语";
    public static final String EN = "EN";
    public static  final String EN_CHAR="英语";
    public static final String ZH_XG = "ZH_XG";
    public static  final String ZH_XG_CHAR="粤语";


    /**
     * The one-argument constructor leaves mIcon at -1, so getIcon falls back to the default avatar
     * until setIcon is called.
     */
    public Anchor(AnchorDetail details) {
        mDetail = details;
    }

    public Anchor(AnchorDetail details, int icon) {
        mDetail = details;
        mIcon = icon;
    }

    public AnchorDetail getDetail() {
        return mDetail;
    }

    public int getIcon() {
        // The -1 sentinel maps to R.drawable.avatar_default; any other value, including 0, is
        // returned as is.
        if (-1 == mIcon) {
            return R.drawable.avatar_default;
        } else {
            return mIcon;
        }
    }

    /**
     * 是否是男生
     */
    public boolean isMan() {
        // Calling equals on the constant means a null gender yields false instead of throwing.
        return MAN.equals(mDetail.getAnchor().getGender());
    }

    /**
     * 是否是国外主播
     */
    public boolean isForeigner() {
        // The language code is upper-cased first, so "en", "En" and "EN" all count as foreign.
        return mDetail.getAnchor().getLg().toUpperCase().equals("EN");
    }

    public boolean isChild(){
        return "6".equals(mDetail.getAnchor().getType());
    }

    public void setIcon(int icon) {
        mIcon = icon;
    }

    /**
     * Upper-cases the code and returns the label for an exact match. Anything unrecognised falls
     * back to 普通话; for example "zh_en" becomes "ZH_EN" and returns 中英双语, while "fr" returns 普通话.
     */
    public static  String getLanguage(String m){
        m=m.toUpperCase();
        String response ="普通话";
        if (ZH.equals(m)){
            response=ZH_CHAR;
        }else if (ZH_EN.equals(m)){
            response=ZH_EN_CHAR;
        }else if (EN.equals(m)){
            response=EN_CHAR;
        }else if (ZH_XG.equals(m)){
            response=ZH_XG_CHAR;
        }
        return response;
    }

}
