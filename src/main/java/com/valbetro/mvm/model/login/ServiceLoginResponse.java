/*
 * Gson model of the service login reply: flat success, company, service code, theme colour, error
 * and connect URL fields, plus two nested groups for the login page setup and idle auto logout.
 */
package com.valbetro.mvm.model.login;

import com.google.gson.annotations.SerializedName;

public class ServiceLoginResponse {

    @SerializedName("success")
    public boolean success;

    @SerializedName("companyId")
    public String companyId;

    @SerializedName("serviceCode")
    public int serviceCode;

    @SerializedName("serviceCodeThemeColor")
    public String serviceCodeThemeColor;

    /**
     * These two are initialised here so they stay non-null when the reply omits the key, because
     * Gson keeps field initialiser values for absent keys.
     */
    @SerializedName("appLoginPage")
    public LoginPageSetting appLoginPage = new LoginPageSetting();

    @SerializedName("appUnusedAutoLogout")
    public AutoLogoutSetting appUnusedAutoLogout = new AutoLogoutSetting();

    @SerializedName("errorCode")
    public String errorCode;

    @SerializedName("errorMessage")
    public String errorMessage;

    @SerializedName("connectUrl")
    public String connectUrl;

    public class LoginPageSetting {

        @SerializedName("loginPageType")
        public int loginType;

        @SerializedName("loginPageUrl")
        public String url;

    }

    public class AutoLogoutSetting {

        @SerializedName("use")
        public boolean use;

        @SerializedName("idleTime")
        public int idleTime;

    }

}
