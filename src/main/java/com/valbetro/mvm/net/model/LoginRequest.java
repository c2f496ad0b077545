/*
 * Request body for loginToken, sent under the serialized keys shown. The loginInfo field maps to
 * the capitalized key LoginInfo, so changing the annotation changes what the server receives.
 */
package com.valbetro.mvm.net.model;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {
    @SerializedName("companyId")
    public String companyId;
    @SerializedName("loginId")
    public String loginId;
    @SerializedName("userPwd")
    public String userPwd;
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("guestCode")
    public String guestCode;
    @SerializedName("LoginInfo")
    public String loginInfo;

}
