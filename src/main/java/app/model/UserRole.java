package app.model;

import app.core.AppContext;

import com.google.gson.annotations.SerializedName;

import kr.bodanote.R;

/**
 * Meeting roles, each with a numeric value and a display name. Through SerializedName, Gson reads
 * and writes them as the strings "0" to "7".
 */
public enum UserRole {
    /**
     * UNKNOWN has no annotation, so Gson uses its constant name for it and never reads it from a
     * number.
     */
    UNKNOWN(65535, "UNKNOWN"),
    @SerializedName("0")
    NONE(0, "NONE"),
    /**
     * 참석자 has an empty display name.
     */
    @SerializedName("1")
    참석자(1, ""),
    /**
     * From this constant on, names are resolved once, while the enum class initializes, through
     * AppContext.getContext(). A later locale change does not update them.
     */
    @SerializedName("2")
    VIP(2, AppContext.getContext().getString(R.string.LANG_VIP)),
    @SerializedName("3")
    진행자(3, AppContext.getContext().getString(R.string.LANG_PRESIDER)),
    @SerializedName("4")
    부진행자(4, AppContext.getContext().getString(R.string.LANG_SUBPRESIDER)),
    @SerializedName("5")
    발표자(5, AppContext.getContext().getString(R.string.LANG_PRESENTER)),
    @SerializedName("6")
    VAD(6, AppContext.getContext().getString(R.string.LANG_VAD)),
    @SerializedName("7")
    방청객(7, AppContext.getContext().getString(R.string.LANG_AUDIENCE));
    private final int value;

    private final String name;

    UserRole(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public int getValue() {
        return this.value;
    }
}
