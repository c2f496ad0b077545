package com.valbetro.mvm.activity.R2.chat;

/**
 * One chat translation language of {@link LanguageRegistry}: its code (such as "en"), the index
 * the conference library and the language list use, a label and the language's own name.
 */
public class LanguageOption {

    public final boolean enabled;
    public final int iconRes;
    public final int index;
    public final String code;
    public final String label;
    public final String value;

    /**
     * Every field is final and set only here, so an option cannot change once it is built.
     */
    public LanguageOption(boolean enabled, int iconRes, int index, String code, String label, String value) {
        this.enabled = enabled;
        this.iconRes = iconRes;
        this.index = index;
        this.code = code;
        this.label = label;
        this.value = value;
    }
}
