/*
 * Request body for getCompanyInfo, holding only the company URL to send.
 */
package com.valbetro.mvm.net.model;

import com.google.gson.annotations.SerializedName;

public class CompanyUrlInfo {
    @SerializedName("companyUrl")
    public String companyUrl;

}
