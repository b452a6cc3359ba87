/*
 * Maps a language code to a flag drawable id in R.mipmap, falling back to the US flag for any code
 * that has no flag of its own.
 */
package com.my.peiyin.audio.storage;

import com.my.peiyin.R;

public class FlagResolver {

    /**
     * Codes are compared exactly and case-sensitively with equals, so a null language throws. For
     * example, "jp" gives flag_c_japan, but "JP" reaches the final else and gives flag_c_usa.
     */
    public static int getFlagRes(String language) {
        // This initial value is always overwritten, because every branch, including the final
        // else, assigns id.
        int id = R.mipmap.flag_c_usa;
        // "zh", "yue" and "cht" all map to the same flag_c_china.
        if (language.equals("zh")) {
            id = R.mipmap.flag_c_china;
        } else if (language.equals("en")) {
            id = R.mipmap.flag_c_english;
        } else if (language.equals("yue")) {
            id = R.mipmap.flag_c_china;
        } else if (language.equals("jp")) {
            id = R.mipmap.flag_c_japan;
        } else if (language.equals("kor")) {
            id = R.mipmap.flag_c_korea;
        } else if (language.equals("fra")) {
            id = R.mipmap.flag_c_french;
        } else if (language.equals("spa")) {
            id = R.mipmap.flag_c_spanish;
        } else if (language.equals("th")) {
            id = R.mipmap.flag_c_thailand;
        } else if (language.equals("ara")) {
            id = R.mipmap.flag_c_saudi;
        } else if (language.equals("ru")) {
            id = R.mipmap.flag_c_russia;
        } else if (language.equals("pt")) {
            id = R.mipmap.flag_c_portugal;
        } else if (language.equals("de")) {
            id = R.mipmap.flag_c_german;
        } else if (language.equals("it")) {
            id = R.mipmap.flag_c_italy;
        } else if (language.equals("el") || language.equals("nl")) {
            id = R.mipmap.flag_c_usa;
        } else if (language.equals("pl")) {
            id = R.mipmap.flag_c_polish;
        } else if (language.equals("bul") || language.equals("est")) {
            id = R.mipmap.flag_c_usa;
        } else if (language.equals("dan")) {
            id = R.mipmap.flag_c_danish;
        } else if (language.equals("fin") || language.equals("cs")) {
            id = R.mipmap.flag_c_usa;
        } else if (language.equals("rom")) {
            id = R.mipmap.flag_c_roman;
        } else if (language.equals("slo") || language.equals("swe") || language.equals("hu") || language.equals("vie") || language.equals("")) {
            id = R.mipmap.flag_c_usa;
        } else if (language.equals("cht")) {
            id = R.mipmap.flag_c_china;
        } else if (language.equals("")) {
            id = R.mipmap.flag_c_china;
        } else {
            id = R.mipmap.flag_c_usa;
        }
        return id;
    }
}
