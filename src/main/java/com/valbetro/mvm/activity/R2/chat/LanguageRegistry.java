/*
 * Holds a fixed table of chat languages keyed by code, filled once in the constructor. Entries can
 * be looked up by code or by numeric index, and the English entry is returned when nothing
 * matches.
 */
package com.valbetro.mvm.activity.R2.chat;

import app.core.AppContext;

import java.util.HashMap;
import java.util.Map;

import kr.bodanote.R;

public class LanguageRegistry {

    /**
     * Keyed by the same code stored in each entry; the indices run from -1 for "none" and then 0
     * to 20, with no repeats.
     */
    public Map<String, LanguageOption> items;

    public LanguageRegistry() {
        items = new HashMap<>();
        // Reads a string resource through AppContext, so the app context must already be set when
        // a registry is created. Each entry has a Korean label and a label in its own language,
        // except "none", whose last label is the localized resource.
        items.put("none", new LanguageOption(true, R.drawable.icon_00, -1, "none", "사용 안함", AppContext.getContext().getResources().getString(R.string.LANG_NOUSE)));
        items.put("ko", new LanguageOption(true, R.drawable.icon_00, 0,"ko", "한국어", "한국어"));
        items.put("en", new LanguageOption(true,R.drawable.icon_00, 1,"en", "영어", "English"));
        items.put("zh-CN", new LanguageOption(true,R.drawable.icon_00, 2, "zh-CN", "중국어(간체)", "简体中文"));
        items.put("zh-TW", new LanguageOption(false,R.drawable.icon_00, 3, "zh-TW", "중국어(번체)", "中文(繁體)"));
        items.put("ja", new LanguageOption(true,R.drawable.icon_00, 4, "ja", "일본어", "日本語"));
        items.put("de", new LanguageOption( true, R.drawable.icon_00,5,"de", "독일어", "Deutsch"));
        items.put("ms", new LanguageOption(false,R.drawable.icon_00,6,"ms", "말레이어", "Bahasa Melayu"));
        items.put("vi", new LanguageOption(false,R.drawable.icon_00, 7, "vi", "베트남어", "Tiếng Việt"));
        items.put("bn", new LanguageOption(true,R.drawable.icon_00, 8, "bn", "벵골어", "বাংলা"));
        items.put("ru", new LanguageOption(true, R.drawable.icon_00,9,"ru", "러시아어", "Русский"));
        items.put("es", new LanguageOption(true,R.drawable.icon_00, 10, "es", "스페인어", "Español"));
        items.put("ar", new LanguageOption(false, R.drawable.icon_00,11,"ar", "아랍어", "العربية"));
        items.put("it", new LanguageOption(false,R.drawable.icon_00, 12, "it", "이탈리아어", "italiano"));
        items.put("id", new LanguageOption(false,R.drawable.icon_00, 13, "id","인도네시아어", "Bahasa Indonesia"));
        items.put("th", new LanguageOption(false,R.drawable.icon_00,14, "th", "태국어", "ไทย"));
        items.put("tr", new LanguageOption(false,R.drawable.icon_00,15,  "tr", "터키어", "Türkçe"));
        items.put("fa", new LanguageOption(false,R.drawable.icon_00, 16,"fa", "페르시아어", "فارسی"));
        items.put("pl",  new LanguageOption(false,R.drawable.icon_00, 17, "pl", "폴란드어", "Polski"));
        items.put("pt", new LanguageOption(true,R.drawable.icon_00, 18, "pt","포르투갈어", "português"));
        items.put("fr", new LanguageOption(false,R.drawable.icon_00, 19, "fr", "프랑스어", "français"));
        items.put("hi", new LanguageOption(true,R.drawable.icon_00, 20,"hi", "힌디어", "हिंदी"));
    }

    public LanguageOption find(String code) {
        // An unknown or null code gives the "en" entry, e.g. find("xx") returns the entry with
        // index 1.
        if (items.containsKey(code)) {
            return items.get(code);
        }
        return items.get("en");
    }

    public LanguageOption get(int index) {
        // A linear scan of the map's values; the order does not matter because indices are unique.
        // get(-1) gives "none", and get(21) falls back to "en".
        for (LanguageOption languageOption : this.items.values()) {
            if (languageOption.index == index) return languageOption;
        }
        return this.items.get("en");
    }
}
