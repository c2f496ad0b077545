package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for an action one user asks to apply to another user.
 */
public class UserActionInfo {
    @SerializedName("reqUserIndex")
    public int reqUserIndex;               // 요청 사용자 인덱스

    @SerializedName("actionUserIndex")
    public int actionUserIndex;            // 제어 대상 사용자 인덱스

    @SerializedName("actionWhat")
    public int actionWhat;                // 제어 대상

    @SerializedName("actionHow")
    public int actionHow;                // 제어 모드
}
