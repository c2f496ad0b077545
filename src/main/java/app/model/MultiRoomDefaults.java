package app.model;

import android.content.Context;

import kr.bodanote.R;

/**
 * Loads nine localized default strings from the app resources through the given Context, once,
 * when the object is built. The fields are plain public strings, so they keep the language that
 * was active at construction. A new instance is needed to pick up a changed locale. Callers may
 * also overwrite any field directly.
 */
public class MultiRoomDefaults {
    public String defaultString1;

    public String defaultString2;

    public String defaultString3;

    public String defaultString4;

    public String defaultString5;

    public String defaultString6;

    public String defaultString7;

    public String defaultString8;

    /**
     * Read from the resource ending in _100 rather than a ninth entry in the numbered series.
     */
    public String defaultStringExtra;

    /**
     * Each string is fetched with context.getResources().getString, so the context must be
     * non-null.
     */
    public MultiRoomDefaults(Context context) {
        this.defaultString1 = context.getResources().getString(R.string.LANG_MULTIROOM_DEFAULT_STRING_1);
        this.defaultString2 = context.getResources().getString(R.string.LANG_MULTIROOM_DEFAULT_STRING_2);
        this.defaultString3 = context.getResources().getString(R.string.LANG_MULTIROOM_DEFAULT_STRING_3);
        this.defaultString4 = context.getResources().getString(R.string.LANG_MULTIROOM_DEFAULT_STRING_4);
        this.defaultString5 = context.getResources().getString(R.string.LANG_MULTIROOM_DEFAULT_STRING_5);
        this.defaultString6 = context.getResources().getString(R.string.LANG_MULTIROOM_DEFAULT_STRING_6);
        this.defaultString7 = context.getResources().getString(R.string.LANG_MULTIROOM_DEFAULT_STRING_7);
        this.defaultString8 = context.getResources().getString(R.string.LANG_MULTIROOM_DEFAULT_STRING_8);
        this.defaultStringExtra = context.getResources().getString(R.string.LANG_MULTIROOM_DEFAULT_STRING_100);
    }
}
