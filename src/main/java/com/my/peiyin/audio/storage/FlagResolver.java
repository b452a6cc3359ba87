package com.my.peiyin.audio.storage;

import com.my.peiyin.R;

public class FlagResolver {

    public static int getFlagRes(String language) {
        int id = R.mipmap.flag_c_usa;
        if (language.equals("")) {
            id = R.mipmap.flag_c_china;
        } else if (language.equals("")) {
            id = R.mipmap.flag_c_english;
        } else if (language.equals("")) {
            id = R.mipmap.flag_c_china;
        } else if (language.equals("")) {
            id = R.mipmap.flag_c_japan;
        } else if (language.equals("")) {
            id = R.mipmap.flag_c_korea;
        } else if (language.equals("")) {
            id = R.mipmap.flag_c_french;
        } else if (language.equals("")) {
            id = R.mipmap.flag_c_spanish;
        } else if (language.equals("")) {
            id = R.mipmap.flag_c_thailand;
        } else if (language.equals("")) {
            id = R.mipmap.flag_c_saudi;
        } else if (language.equals("")) {
            id = R.mipmap.flag_c_russia;
        } else if (language.equals("")) {
            id = R.mipmap.flag_c_portugal;
        } else if (language.equals("")) {
            id = R.mipmap.flag_c_german;
        } else if (language.equals("")) {
            id = R.mipmap.flag_c_italy;
        } else if (language.equals("") || language.equals("")) {
            id = R.mipmap.flag_c_usa;
        } else if (language.equals("")) {
            id = R.mipmap.flag_c_polish;
        } else if (language.equals("") || language.equals("")) {
            id = R.mipmap.flag_c_usa;
        } else if (language.equals("")) {
            id = R.mipmap.flag_c_danish;
        } else if (language.equals("") || language.equals("")) {
            id = R.mipmap.flag_c_usa;
        } else if (language.equals("")) {
            id = R.mipmap.flag_c_roman;
        } else if (language.equals("") || language.equals("") || language.equals("") || language.equals("") || language.equals("")) {
            id = R.mipmap.flag_c_usa;
        } else if (language.equals("")) {
            id = R.mipmap.flag_c_china;
        } else if (language.equals("")) {
            id = R.mipmap.flag_c_china;
        } else {
            id = R.mipmap.flag_c_usa;
        }
        return id;
    }
}
