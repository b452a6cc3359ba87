package com.baidu.translate.asr.data;

/**
 * <p>语音翻译支持的语种</p>
 * Abbreviations are the Baidu translate language codes sent as from/to. Every language can be
 * the target and be spoken; only Chinese, English, Cantonese and Japanese
 * can be recognized (they have a speech model pid).
 */
public enum Language {
    Chinese("zh", "中文"),
    English("en", "英语"),
    Cantonese("yue", "粤语"),
    Japanese("jp", "日语"),
    Korean("kor", "韩语"),
    French("fra", "法语"),
    Spanish("spa", "西班牙语"),
    Thai("th", "泰语"),
    Arabic("ara", "阿拉伯语"),
    Russian("ru", "俄语"),
    Portuguese("pt", "葡萄牙语"),
    German("de", "德语"),
    Italian("it", "意大利语"),
    Greek("el", "希腊语"),
    Dutch("nl", "荷兰语"),
    Polish("pl", "波兰语"),
    Bulgarian("bul", "保加利亚语"),
    Estonian("est", "爱沙尼亚语"),
    Danish("dan", "丹麦语"),
    Finnish("fin", "芬兰语"),
    Czech("cs", "捷克语"),
    Romanian("rom", "罗马尼亚语"),
    Slovenian("slo", "斯洛文尼亚语"),
    Swedish("swe", "瑞典语"),
    Hungarian("hu", "匈牙利语"),
    Vietnamese("vie", "越南语"),
    ChineseTraditional("cht", "繁体中文");

    private final String abbreviation;
    private final String language;

    Language(String abbreviation, String language) {
        this.abbreviation = abbreviation;
        this.language = language;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public String getLanguage() {
        return language;
    }

    public static boolean isTtsAvailable(String abbreviation) {
        for (Language l : values()) {
            if (l.abbreviation.equals(abbreviation)) {
                return true;
            }
        }
        return false;
    }

    public static Language[] getAsrAvailableLanguages() {
        return new Language[]{Chinese, English, Cantonese, Japanese};
    }

    public static Language[] getTtsAvailableLanguages() {
        return values();
    }
}
