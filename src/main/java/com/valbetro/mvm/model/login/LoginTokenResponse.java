package com.valbetro.mvm.model.login;

import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 * 로그인 토큰 응답 Model
 * </pre>
 */
public class LoginTokenResponse {

    /**
     * Gson leaves this false when the key is missing, so a missing key reads as failure.
     */
    @SerializedName("success")
    public boolean success;
    /**
     * 로그인 토큰
     */
    @SerializedName("token")
    public String token;
    /**
     * 에러 메시지
     */
    @SerializedName("errorMessage")
    public String message;

}
