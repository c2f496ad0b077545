/*
 * Request body for getCompanySkin, carrying the company URL and app name under the keys shown.
 */
package com.valbetro.mvm.net.model;

import com.google.gson.annotations.SerializedName;

public class CompanyAppInfo {
    @SerializedName("companyUrl")
    public String companyUrl;
    @SerializedName("appName")
    public String appName;

}
